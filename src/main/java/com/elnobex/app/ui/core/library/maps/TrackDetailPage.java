package com.elnobex.app.ui.core.library.maps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.maps.adapters.TrackDetailGoogleAdapter;
import com.elnobex.app.ui.core.library.maps.adapters.TrackDetailSeatAdapter;
import com.elnobex.app.ui.core.library.maps.pojo.TrackNodePojoGoogle;
import com.elnobex.app.ui.core.library.maps.pojo.TrackNodePojoSeat;
import com.elnobex.app.ui.core.library.maps.pojo.TrackPojo;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.compatibility.AdapterUtils;

/**
 * Class to build a detail of track
 */
public class TrackDetailPage extends BasePage {
    /**
     * Root view built by onCreateView; every findViewById in that method searches within it.
     */
    private View mPage;

    private TrackPojo mRoute;
    /**
     * Raw adapter holding either seat or Google nodes depending on mSeatMode; a new one is created
     * on every onCreateView call.
     */
    private ArrayAdapter mAdapter;
    /**
     * True when the configMapsType resource equals "seat"; it decides both the parser in the
     * constructor and the adapter, node list and dialog text in onCreateView, so the two stay in
     * agreement.
     */
    private boolean mSeatMode;

    /**
     * Show page
     *
     * @param context      instance
     * @param strRouteJson route json
     */
    public static void showPage(BaseFragment context, String strRouteJson) {
        // Uses the default tag suffix, so the page is stacked under the fragment id followed by
        // "_tracking_detail".
        showPage(context, "_tracking_detail", strRouteJson);
    }

    /**
     * Show page
     *
     * @param context      instance
     * @param tag          fragment tag
     * @param strRouteJson route json
     */
    public static void showPage(BaseFragment context, String tag, String strRouteJson) {
        // A null route means there is nothing to show, so a dialog with the localized
        // "maps_no_detail" text is shown and no page is pushed; otherwise a fixed page id is sent
        // to the fragment and the new page is pushed under the fragment id plus tag.
        if (strRouteJson == null) {
            final String BT_CONFIRM = "OK";

            // Set message
            String message = new MessagesService(context.getActivity()).getMessage("maps_no_detail");
            // The message comes from a MessagesService built on the fragment's activity, and the
            // fragment's tint is handed to the dialog builder.
            DialogUtils.getAlertDialogBuilder(context.getActivity(), context.mAppTint)
                    .setMessage(message).setNeutralButton(BT_CONFIRM, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            dialog.dismiss();
                        } break;
                        default: break;
                    }
                }
            }).create().show();
        } else {
            // Send resource id to activity
            context.setCurrentPage(102);

            // Put page in stack
            context.pushPage(new TrackDetailPage(context, strRouteJson), context.mId + tag, true);
        }
    }

    /**
     * To instantiate the page
     * @param parent fragment parent
     * @param strRouteJson route json
     */
    public TrackDetailPage(BaseFragment parent, String strRouteJson) {
        super(parent);

        // Parsing happens here rather than in onCreateView, so the JSON is read only once even if
        // the view is rebuilt.
        mRoute = new TrackPojo();

        // String equals is case-sensitive: only exactly "seat" selects the seat parser, and any
        // other value, including "Seat", takes the Google parser.
        mSeatMode = parent.getString(R.string.configMapsType).equals("seat");
        if (mSeatMode) {
            mRoute.fromSeatRouteJson(strRouteJson);
        } else {
            mRoute.fromGoogleRouteJson(strRouteJson);
        }
    }

    /**
     * Build the page view
     * @param inflater layout inflater
     * @param container view group
     * @param savedInstanceState saved bundle
     * @return created view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // loadSettings runs only when a container is given, and the inflater it returns replaces
        // the one passed in.
        if (container != null) {
            // Load common settings
            inflater = loadSettings(inflater, container.getContext());
        }
        mPage = inflater.inflate(R.layout.layout_calcpath_detail, container, false);

        // Color resources
        int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
        int bordersColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);

        // Header labels (Total time & distance)
        TextView txtPathTime = (TextView)mPage.findViewById(R.id.calcpath_detail_total_time_label);
        TextView txtPathDist = (TextView)mPage.findViewById(R.id.calcpath_detail_total_dist_label);

        // Content labels (Total time & distance)
        TextView txtTime = (TextView)mPage.findViewById(R.id.calcpath_detail_total_time);
        TextView txtDist = (TextView)mPage.findViewById(R.id.calcpath_detail_total_dist);

        // Set totals
        txtPathTime.setText(mMessages.getMessage("maps_route_time"));
        txtPathDist.setText(mMessages.getMessage("maps_route_distance"));

        // Set labels color
        txtPathTime.setTextColor(textColor);
        txtTime.setTextColor(textColor);
        txtPathDist.setTextColor(textColor);
        txtDist.setTextColor(textColor);

        // Separator color
        mPage.findViewById(R.id.calcpath_detail_header_separator).setBackgroundColor(mAppColor);

        // Set values
        txtTime.setText(mRoute.getTotalTime());
        txtDist.setText(mRoute.getTotalDistance());

        // Route nodes list
        ListView list = (ListView)mPage.findViewById(R.id.calcpath_detail_list);

        // Set separator color
        list.setDivider(new ColorDrawable(bordersColor));

        // Set separator height
        list.setDividerHeight(ConvertDimesion.pxToDp(1, container.getContext()));

        if (mSeatMode) {
            mAdapter = new TrackDetailSeatAdapter(getActivity(), R.layout.library_track_list_item,
                    textColor, bordersColor);
            // Nodes are added before the single setAdapter call at the end of the method, so the
            // list is attached already filled.
            AdapterUtils.addAll(mAdapter, mRoute.mRouteNodesSeat);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item comes from the list's own adapter; the type check skips anything
                    // that is not a seat node.
                    Object object = parent.getItemAtPosition(position);
                    if (object != null && object instanceof TrackNodePojoSeat) {
                        // The dialog text is the state-based description with the locality
                        // appended directly, no separator: description "Row 4" and locality "Hall
                        // A" give "Row 4Hall A".
                        final String BT_CONFIRM = "OK";

                        // Set message, create and show dialog
                        Dialog dialog = DialogUtils.getAlertDialogBuilder(getActivity(), mAppTint)
                                .setMessage(((TrackNodePojoSeat) object)
                                .getDescription(((TrackNodePojoSeat) object).getState())
                                + ((TrackNodePojoSeat) object).getLocality())
                                .setNeutralButton(BT_CONFIRM, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                        // Besides the OK button, a back press or a touch outside the dialog also
                        // closes it.
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                }
            });
        } else {
            // Set copyrights
            TextView txtCopyrights = (TextView)mPage.findViewById(R.id.calcpath_detail_copyrights);

            // Set copyrights color
            txtCopyrights.setTextColor(bordersColor);

            // Set copyrights and enable
            txtCopyrights.setText(mRoute.mGoogleCopyrights);
            txtCopyrights.setVisibility(View.VISIBLE);

            View separator = mPage.findViewById(R.id.calcpath_detail_copyrights_separator);
            separator.setBackgroundColor(bordersColor);
            separator.setVisibility(View.VISIBLE);

            // Same row layout and colors as the seat adapter; only the node type and source list
            // differ.
            mAdapter = new TrackDetailGoogleAdapter(getActivity(), R.layout.library_track_list_item,
                    textColor, bordersColor);
            AdapterUtils.addAll(mAdapter, mRoute.mRouteNodesGoogle);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = parent.getItemAtPosition(position);
                    if (object != null && object instanceof TrackNodePojoGoogle) {
                        final String BT_CONFIRM = "OK";

                        // Set message, create and show dialog
                        Dialog dialog = DialogUtils.getAlertDialogBuilder(getActivity(), mAppTint)
                                .setMessage(((TrackNodePojoGoogle)object).getDescription())
                                .setNeutralButton(BT_CONFIRM, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                }
            });
        }
        // Placed after the branch so both modes share one setAdapter call on whichever adapter was
        // built.
        list.setAdapter(mAdapter);

        return mPage;
    }
}
