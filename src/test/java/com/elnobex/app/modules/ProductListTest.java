package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.productlist.ProductListModule;
import com.elnobex.app.ui.core.library.carousel.Carousel;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

	@Test
	public void showsCarouselOverTableOfItems() throws Exception {
		TestBundle bundle = new TestBundle("tabbar").module("p", "product_list", "{\"data\": {"
				+ "\"images\": [\"images/a.png\", \"images/b.png\"],"
				+ "\"items\": [{\"name\": \"Coffee\", \"price\": {\"currency\": \"EUR\", \"symbol\": \"\u20ac\", \"value\": \"1.5\"}},"
				+ "{\"name\": \"Cake\", \"label\": \"on request\", \"price\": {\"symbol\": \"\u20ac\"}},"
				+ "{\"name\": \"Tea\", \"price\": {\"currency\": \"EUR\", \"symbol\": \"\u20ac\", \"value\": \"2\"}}]}}");
		FileUtils.copyFile(new File("src/test/resources/blank.png"), new File(bundle.dir, "images/a.png"));
		FileUtils.copyFile(new File("src/test/resources/blank.png"), new File(bundle.dir, "images/b.png"));
		bundle.install();
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		assertTrue(module instanceof ProductListModule);
		View page = module.getView();
		Carousel images = (Carousel) page.findViewById(R.id.images);
		assertEquals(2, images.getAdapter().getCount());
		ListView list = (ListView) page.findViewById(R.id.module_product_list_view);
		assertEquals(1 + 3, list.getAdapter().getCount());
		assertEquals("Product", ((TextView) page.findViewById(R.id.module_product_list_top_name)).getText().toString());
		View coffee = list.getAdapter().getView(1, null, list);
		assertEquals("Coffee", text(coffee, R.id.module_product_list_item_name));
		assertEquals("\u20ac 1.50", text(coffee, R.id.module_product_list_item_price));
		assertEquals("on request", text(list.getAdapter().getView(2, null, list), R.id.module_product_list_item_price));
		assertEquals("\u20ac 2", text(list.getAdapter().getView(3, null, list), R.id.module_product_list_item_price));

		// a tap on an image shows it zoomed
		AppDriver.click(images.getChildAt(0).findViewById(R.id.carouselImage));
		ViewGroup zoom = (ViewGroup) AppDriver.page(module, "details_imgp").findViewById(R.id.library_multimedia_image_container);
		assertTrue(zoom.isShown());
		assertNotNull(((ImageView) zoom.getChildAt(0)).getDrawable());
	}
}
