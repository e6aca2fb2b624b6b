/*
 * Service that loads the application configuration, tracks the module currently shown and builds
 * the fragment for a module id. initializeApplication reads the configuration JSON file for this
 * application id and hands it to a parser task. In the task's callback it stores the result on the
 * application object and fires an ApplicationInitializedEvent. getModule and getAppConfiguration
 * read that stored result, so they depend on the callback having run. The current module id also
 * lives on the application object and is updated each time a ChangeModuleEvent is observed.
 * Configuration strings such as the application id come from resources injected by the base class.
 */
package com.elnobex.app.services;

import android.content.Context;

import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.album.AlbumModule;
import com.elnobex.app.modules.smartphone.apiseat.ApiSeatModule;
import com.elnobex.app.modules.smartphone.audiogallery.AudioGalleryModule;
import com.elnobex.app.modules.smartphone.beforeafter.BeforeAfterModule;
import com.elnobex.app.modules.smartphone.blocknotes.BlockNotesModule;
import com.elnobex.app.modules.smartphone.booking.BookingModule;
import com.elnobex.app.modules.smartphone.eventcalendar.EventCalendarModule;
import com.elnobex.app.modules.smartphone.facebook.FacebookModule;
import com.elnobex.app.modules.smartphone.fidelity.FidelityModule;
import com.elnobex.app.modules.smartphone.form.FormModule;
import com.elnobex.app.modules.smartphone.generic.ErrorModule;
import com.elnobex.app.modules.smartphone.generic.UndefinedModule;
import com.elnobex.app.modules.smartphone.geolist.GeoListModule;
import com.elnobex.app.modules.smartphone.getdirection.GetDirectionsModule;
import com.elnobex.app.modules.smartphone.glamoo.GlamooModule;
import com.elnobex.app.modules.smartphone.homebase.HomebaseModule;
import com.elnobex.app.modules.smartphone.homenavigation.HomeNavigationModule;
import com.elnobex.app.modules.smartphone.infocontact.InfoContactModule;
import com.elnobex.app.modules.smartphone.locations.LocationsModule;
import com.elnobex.app.modules.smartphone.locations.LocationsMultiModule;
import com.elnobex.app.modules.smartphone.memocalendar.MemoCalendarModule;
import com.elnobex.app.modules.smartphone.meteo.MeteoModule;
import com.elnobex.app.modules.smartphone.more.MoreModule;
import com.elnobex.app.modules.smartphone.multilocator.MultilocatorModule;
import com.elnobex.app.modules.smartphone.news.NewsModule;
import com.elnobex.app.modules.smartphone.openinghours.OpeningHoursModule;
import com.elnobex.app.modules.smartphone.pages.PagesModule;
import com.elnobex.app.modules.smartphone.panorama.PanoramaModule;
import com.elnobex.app.modules.smartphone.pdf.PdfModule;
import com.elnobex.app.modules.smartphone.photogallery.PhotogalleryModule;
import com.elnobex.app.modules.smartphone.pricelist.PricelistModule;
import com.elnobex.app.modules.smartphone.productlist.ProductListModule;
import com.elnobex.app.modules.smartphone.request.RequestModule;
import com.elnobex.app.modules.smartphone.routes.RoutesModule;
import com.elnobex.app.modules.smartphone.rss.GoogleModule;
import com.elnobex.app.modules.smartphone.rss.RssModule;
import com.elnobex.app.modules.smartphone.skype.SkypeModule;
import com.elnobex.app.modules.smartphone.social.SocialModule;
import com.elnobex.app.modules.smartphone.twitter.TwitterModule;
import com.elnobex.app.modules.smartphone.videogallery.VideoGalleryModule;
import com.elnobex.app.modules.smartphone.virtualtour.VirtualTourModule;
import com.elnobex.app.modules.smartphone.website.WebsiteModule;
import com.elnobex.app.modules.smartphone.weekcalendar.WeekCalendarModule;
import com.elnobex.app.services.events.ApplicationInitializedEvent;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.exception.InitializeApplicationException;
import com.elnobex.app.services.system.ApplicationPojo;
import com.elnobex.app.utils.ParseApplicationAsynch;
import com.google.inject.Inject;

import java.util.HashMap;

import roboguice.RoboGuice;
import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;

/**
 * Application service.
 */
@ContextSingleton
public class ApplicationService extends BaseService implements IApplicationConstants {

    /**
     * Member injection fills the file manager field, so it is ready once construction returns.
     */
    @Inject
    public ApplicationService(Context context) {
        super(context);
        RoboGuice.injectMembers(context, this);
    }

    @Inject
    public FilemanagerService mFileManager;

    /**
     * Initialize the main application container and all submodules.
     * 
     * @throws InitializeApplicationException
     */
    public void initializeApplication() throws InitializeApplicationException {
        // The update-name check runs first, ahead of reading the configuration file.
        mFileManager.checkUpdateName(true);
        // expandMacro fills the application id into the path template: an id of 42 yields
        // /json/42/application.json.
        String applicationJson = mFileManager.readFileAsString(expandMacro(APPLICATION_JSON));

        // The parsed result comes back only through this listener. Nothing here returns it to the
        // caller, who learns of completion through ApplicationInitializedEvent.
        ParseApplicationAsynch task = new ParseApplicationAsynch(context, applicationJson,
                new ParseApplicationAsynch.ResponseListener() {
                    @Override
                    public void onResult(ApplicationPojo application) {
                        ((ElnobexApplication) context.getApplicationContext())
                                .setApplicationPojo(application);
                        // Fired after the pojo is stored, so observers of this event can read
                        // getAppConfiguration.
                        mEvent.fire(new ApplicationInitializedEvent());
                    }
                });

        task.execute();
    }

    /**
     * Observer method that the RoboGuice event manager invokes for each ChangeModuleEvent. It
     * keeps the shared current-module id equal to the id carried by the event.
     */
    public void onChangeModule(@Observes ChangeModuleEvent event) {
        setCurrentModule(event.id);
    }

    /**
     * Metodo factory per i moduli
     * 
     * @param idmodule id del modulo
     * @return fragment del modulo richiesto
     */
    @SuppressWarnings("unchecked")
    public BaseFragment getModule(String idmodule) {
        // Module descriptors are keyed by module id; each value is itself a map of that module's
        // settings.
        HashMap<String, Object> descriptor = getAppConfiguration().modules;
        HashMap<String, Object> module = (HashMap<String, Object>) descriptor.get(idmodule);

        if (module != null) {
            // The id is written into the descriptor map itself. The map stored in the
            // configuration therefore gains an idModule entry, and the constructed module can read
            // its own id from it.
            module.put("idModule", idmodule);
            // Type matching below is exact and case-sensitive, and each type string maps to one
            // class, so the order of the checks does not change the result. A missing or unknown
            // type matches nothing and falls through.
            String type = (String) module.get("type");

            if ("album".equals(type)) {
                return new AlbumModule(module);
            }

            // Type strings need not match class names: fidelity_card builds FidelityModule and
            // vtour builds VirtualTourModule, so look up the string, not the class.
            if ("fidelity_card".equals(type)) {
                return new FidelityModule(module);
            }

            if ("audiogallery".equals(type)) {
                return new AudioGalleryModule(module);
            }

            if ("block_notes".equals(type)) {
                return new BlockNotesModule(module);
            }

            if ("news".equals(type)) {
                return new NewsModule(module);
            }
            // blog_rss and google_news build two different classes from the same package.
            if ("blog_rss".equals(type)) {
                return new RssModule(module);
            }

            if ("google_news".equals(type)) {
                return new GoogleModule(module);
            }

            if ("booking".equals(type)) {
                return new BookingModule(module);
            }

            if ("event_calendar".equals(type)) {
                return new EventCalendarModule(module);
            }

            if ("website".equals(type)) {
                return new WebsiteModule(module);
            }

            if ("facebook".equals(type)) {
                return new FacebookModule(module);
            }

            if ("twitter".equals(type)) {
                return new TwitterModule(module);
            }

            if ("form".equals(type)) {
                return new FormModule(module);
            }

            if ("geolist".equals(type)) {
                return new GeoListModule(module);
            }

            if ("get_directions".equals(type)) {
                return new GetDirectionsModule(module);
            }

            if ("glamoo".equals(type)) {
                return new GlamooModule(module);
            }

            if ("home_base".equals(type)) {
                return new HomebaseModule(module);
            }

            if ("vtour".equals(type)) {
                return new VirtualTourModule(module);
            }

            if ("info_contact".equals(type)) {
                return new InfoContactModule(module);
            }

            if ("pages".equals(type)) {
                return new PagesModule(module);
            }

            if ("location".equals(type)) {
                return new LocationsModule(module);
            }
            // location and location_multilevel are separate exact matches that build different
            // modules.
            if ("location_multilevel".equals(type)) {
                return new LocationsMultiModule(module);
            }

            if ("memo_calendar".equals(type)) {
                return new MemoCalendarModule(module);
            }

            if ("multilocator".equals(type)) {
                return new MultilocatorModule(module);
            }

            if ("opening_hours".equals(type)) {
                return new OpeningHoursModule(module);
            }

            if ("panoramic".equals(type)) {
                return new PanoramaModule(module);
            }

            if ("pdf".equals(type)) {
                return new PdfModule(module);
            }
            if ("photogallery".equals(type)) {
                return new PhotogalleryModule(module);
            }
            if ("pricelist".equals(type)) {
                return new PricelistModule(module);
            }

            if ("product_list".equals(type)) {
                return new ProductListModule(module);
            }

            if ("request".equals(type)) {
                return new RequestModule(module);
            }
            if ("routes".equals(type)) {
                return new RoutesModule(module);
            }
            if ("skype".equals(type)) {
                return new SkypeModule(module);
            }

            if ("social".equals(type)) {
                return new SocialModule(module);
            }

            if ("videogallery".equals(type)) {
                return new VideoGalleryModule(module);
            }

            if ("weather".equals(type)) {
                return new MeteoModule(module);
            }

            if ("week_calendar".equals(type)) {
                return new WeekCalendarModule(module);
            }

            if ("before_after".equals(type)) {
                return new BeforeAfterModule(module);
            }

            if ("apiseat".equals(type)) {
                return new ApiSeatModule(module);
            }

            if ("home_navigation".equals(type)) {
                return new HomeNavigationModule(module);
            }

            // moduli non supportati

            if ("splashscreen".equals(type)) {
                // These two types are recognised but unsupported, so they get UndefinedModule
                // rather than ErrorModule.
                return new UndefinedModule(module);
            }

            if ("stack".equals(type)) {
                return new UndefinedModule(module);
            }

        }

        // Reached when no descriptor exists or its type matched nothing. The id more then gets a
        // MoreModule built without a descriptor, even if more has an entry with an unknown type.
        if ("more".equals(idmodule)) {
            return new MoreModule(null);
        }

        // Every other case ends here. For an id absent from the configuration the module map is
        // null, so ErrorModule receives null. Example: an id whose descriptor has type newz yields
        // an ErrorModule holding that descriptor.
        return new ErrorModule(module);
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * These values come from string resources injected in the base class.
     */
    public String getGcmServer() {
        return mGcmServer;
    }

    public String getGcmSenderId() {
        return mGcmSenderid;
    }

    public String getIdapplication() {
        return mAppId;
    }

    public String expandMacro(String input) {
        // String.replace swaps every occurrence of the placeholder, so a template may contain it
        // more than once.
        return input.replace("{idapplication}", mAppId);
    }

    public ApplicationPojo getAppConfiguration() {
        // Returns whatever the initialization callback stored on the application object; this
        // service keeps no copy of its own.
        return ((ElnobexApplication) context.getApplicationContext()).getApplicationPojo();
    }

    public String getCurrentModule() {
        // The module id is shared through the application object, so service instances from
        // different contexts see the same value.
        return ((ElnobexApplication) context.getApplicationContext()).currentModuleId;
    }

    public void setCurrentModule(String moduleId) {
        ((ElnobexApplication) context.getApplicationContext()).currentModuleId = moduleId;
    }
}
