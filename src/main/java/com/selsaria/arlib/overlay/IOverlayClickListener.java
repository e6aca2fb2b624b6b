/*
 * Callback that receives the AR item view tapped in the overlay.
 */
package com.selsaria.arlib.overlay;

import com.selsaria.arlib.aritem.ARItemView;

public interface IOverlayClickListener {
	void onClick(ARItemView view);
}
