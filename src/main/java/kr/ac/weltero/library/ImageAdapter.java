/*
 * Supplies the cells of an icon grid menu. Each position has a key string such as "seat_true" in
 * the first array, and getView turns that key into a cell with a label, the raw key and a green
 * icon. The three arrays are read at the same index, and getCount takes its size from the key
 * array alone. A recycled view is reused only when its tag equals the position's key; otherwise a
 * new cell is built and tagged. A stored preference, "enterRow", can replace the key for one cell,
 * and the flag and mobile_boolean fields carry state between calls.
 */
package kr.ac.weltero.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Indexes the three arrays in parallel by grid position. Any position below getCount() must exist
 * in the label array as well as the key array, and in the badge array wherever the key is
 * "schedule_true".
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Keys, one per position. A key picks the block that builds the cell and becomes the view's
	 * tag and the text of the second TextView. A key that matches no block still gets a cell, but
	 * it is an empty View.
	 */
	private final String[] mobileValues_osboolean;
	/**
	 * Display labels. Most keys use them only when the device language is "ko" or empty; from
	 * "guide_true" on, the key blocks always use them.
	 */
	private final String[] mobileValues_os;
	/**
	 * Badge texts, read only by the "schedule_true" block.
	 */
	private final String[] mobileValues_badge;
	/**
	 * Reads the "enterRow" preference each time a cell is built.
	 */
	SharedPreference share = new SharedPreference();
	/**
	 * Starts at 1 and becomes 2 the first time the "enterRow" override is used, so the override is
	 * applied at most once for each adapter instance.
	 */
	int flag = 1;
	/**
	 * The key chosen for the cell being built. It is a field, but it is always reassigned before
	 * any block reads it, so no value leaks between cells.
	 */
	String mobile_boolean;

	/**
	 * Stores the caller's array references as given; nothing is copied and the lengths are not
	 * checked against each other.
	 */
	public ImageAdapter(Context context, String[] mobileValues_osboolean, String[] mobileValues_os, String[] mobileValues_badge) {
		this.context = context;
		this.mobileValues_osboolean = mobileValues_osboolean;
		this.mobileValues_os = mobileValues_os;
		this.mobileValues_badge = mobileValues_badge;
	}

			/**
			 * Builds a cell unless convertView was built for this position's key. The key
			 * decides which block fills it, and a block runs only if its key matches exactly.
			 */
			@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	 
	            // The null is overwritten in both branches below, so a null is never returned.
	            View row = null;
	 
	            // The reuse test calls equals on the key, so a convertView with no tag compares as
	            // false and is rebuilt. Example: a recycled view tagged "seat_true" offered for a
	            // position keyed "nfc_true" is not reused.
	            if (convertView == null || !mobileValues_osboolean[position].equals(convertView.getTag())) {

	                // The inflater is looked up again for every cell that is built.
	                LayoutInflater inflater = (LayoutInflater) context
	                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                 
	                // Placeholder cell. If the key matches none of the blocks below, e.g.
	                // "foo_true", this plain View is tagged and returned with no label or icon.
	                row = new View(context);
	 
	                // Read on every build, although only the first build while flag is 1 can use
	                // it.
	                String enterRow = share.getSharedPreference(context, "enterRow");

	                // Override path. Example: with enterRow "nfc_true" and flag 1, this cell uses
	                // "nfc_true" and flag becomes 2. Whatever position was asked for, position is
	                // then forced to 4, so this cell's label, second text and tag come from index
	                // 4. The arrays need at least five entries when this happens.
	                if (!enterRow.equals("empty")&&flag==1) {

	                	mobile_boolean = enterRow;
	                	flag=2;
	                	position = 4;
	                }
	                else{
	                	// Normal path: the cell's own key decides the block.
	                	mobile_boolean= mobileValues_osboolean[position];

	                }
	                
	                // These blocks are separate ifs, not an else-if chain, so every test runs. A
	                // later block with the same key replaces the row an earlier one built.
	                if (mobile_boolean.equals("seat_true")) {

	                    // Inflating with a null root means the layout's own root layout parameters
	                    // are not tied to the grid. The grid supplies its own when the view is
	                    // added.
	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    // An empty language string counts as Korean here, so the array label is
	                    // shown. Any other language gets the translated string resource instead.
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.seat);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    // The second TextView holds the raw key, not a display label, so the cell
	                    // carries its key in its views as well as in its tag.
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.seat_green);
	                }
	                // Same pattern as the seat block: array label for Korean or unset language,
	                // R.string.multi otherwise, with the media icon.
	                if (mobile_boolean.equals("media_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.multi);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.media_green);
	                }
	                // Study room cell. For any language other than Korean or empty, R.string.study
	                // replaces the array label.
	                if (mobile_boolean.equals("study_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.study);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.studyroom_green);
	                }
	                // Locker cell, with the same language rule and the locker icon.
	                if (mobile_boolean.equals("locker_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.locker);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.locker_green);
	                }
	                // Carrel cell, with the same language rule and the carrel icon.
	                if (mobile_boolean.equals("carrel_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.carrel);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.carrel_green);
	                }
	                // ID card cell. Non-Korean languages show R.string.idcard.
	                if (mobile_boolean.equals("idcard_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.idcard);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.idcard_green);
	                }
	                // NFC cell, with the same language rule and the NFC icon.
	                if (mobile_boolean.equals("nfc_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.nfc);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.nfc_green);
	                }
	                // Schedule cell. It is the only block that reads the badge array.
	                if (mobile_boolean.equals("schedule_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.schedule);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.schedule_green);
	                    
	                    // The badge is shown only for a value that is neither "" nor "0". Example:
	                    // "3" makes badgeCountTxt visible with text "3". "0" leaves the view as
	                    // the layout defines it. A null badge entry would throw here.
	                    if(!mobileValues_badge[position].equals("")&&!mobileValues_badge[position].equals("0")){ 

	                    	TextView badgeTxt = (TextView) row.findViewById(R.id.badgeCountTxt);
	                    	badgeTxt.setText(mobileValues_badge[position]);
	                    	badgeTxt.setVisibility(View.VISIBLE);
			 							
	                    }
	                }
	                // QR code cell. Non-Korean languages show R.string.qr.
	                if (mobile_boolean.equals("qrcode_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.qr);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.qrcode_green);
	                }
	                // Library homepage cell. Non-Korean languages show R.string.libr.
	                if (mobile_boolean.equals("homepage_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);

	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.libr);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.library_green);
	                }
	                // Attendance cell. Its icon resource is seat_12_1_pop_11_green, not a name
	                // built from the key.
	                if (mobile_boolean.equals("attendance_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.lecture);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.seat_12_1_pop_11_green);
	                }
	                // Booking cell. Its icon is seat_15_1_pop_11_green.
	                if (mobile_boolean.equals("booking_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.booking);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.seat_15_1_pop_11_green);
	                }
	                // Push cell. Non-Korean languages show R.string.msg with the msg icon.
	                if (mobile_boolean.equals("push_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.msg);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.msg_green);
	                }
	                // MyClicker cell. Other languages get a fixed literal instead of a string
	                // resource, so that text is not taken from the app's translations.
	                if (mobile_boolean.equals("myclicker_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText("MyClicker");
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.myclicker_green);
	                }
	                // First of two "faq_true" blocks. The row it builds here is replaced further
	                // down.
	                if (mobile_boolean.equals("faq_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	    					 label.setText(mobileValues_os[position]);
	    				}else{
	    					label.setText(R.string.faq);
	    				}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.faq_green);
	                }
		            // Beacon cell, with the same language rule and the beacon icon.
		            if (mobile_boolean.equals("beacon_true")) {
	
		                row = inflater.inflate(R.layout.iconmenu_display, null);
		                TextView label = (TextView) row.findViewById(R.id.grid_item_title);
		                if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
		                	 label.setText(mobileValues_os[position]);
		                }else{
		                	label.setText(R.string.beacon);
		                }
		                TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
		                title.setText(mobileValues_osboolean[position]);
		                ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
		                icon.setImageResource(R.drawable.beacon_green);
		            }
	                // Wi-Fi cell. Non-Korean languages show R.string.wificonfirm.
	                if (mobile_boolean.equals("wifi_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
		                	 label.setText(mobileValues_os[position]);
		            	}else{
		            		label.setText(R.string.wificonfirm);
		            	}

	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.wifi_green);
	                }
	                // The key must match this text exactly as written, including "singin".
	                // Non-Korean languages show R.string.appsignin.
	                if (mobile_boolean.equals("app_singin_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
		                	 label.setText(mobileValues_os[position]);
		            	}else{
		            		label.setText(R.string.appsignin);
		            	}
	                    
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.app_manage_green);
	                }
	                // Timetable cell. Its icon resource is titme_table_green.
	                if (mobile_boolean.equals("timetable_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
		                	 label.setText(mobileValues_os[position]);
		            	}else{
		            		label.setText(R.string.timetable);
		            	}
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.titme_table_green);
	                }
	                // From this block on, except the second "faq_true" block, the label always
	                // comes from the array, whatever the device language.
	                if (mobile_boolean.equals("guide_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    label.setText(mobileValues_os[position]);
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.guide_green);
	                }
	                // New book cell: array label in every language, newbook icon.
	                if (mobile_boolean.equals("newbook_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    label.setText(mobileValues_os[position]);
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.newbook_green);
	                }
	                // Best book cell: array label in every language, bestbook icon.
	                if (mobile_boolean.equals("bestbook_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    label.setText(mobileValues_os[position]);
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.bestbook_green);
	                }
	                // Book status cell: array label in every language, book_status icon.
	                if (mobile_boolean.equals("bookstatus_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    label.setText(mobileValues_os[position]);
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.book_status_green);
	                }
	                // Wish book cell: array label in every language, wishbook icon.
	                if (mobile_boolean.equals("wishbook_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    label.setText(mobileValues_os[position]);
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.wishbook_green);
	                }
	                // Notice cell: array label in every language, notice icon.
	                if (mobile_boolean.equals("notice_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    label.setText(mobileValues_os[position]);
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.notice_green);
	                }
	                // This is the second block for "faq_true". It runs after the earlier one and
	                // replaces that row. A "faq_true" cell therefore ends up with the clicker_faq
	                // icon, and its label follows the locale as in the first block.
	                if (mobile_boolean.equals("faq_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ko") || context.getResources().getConfiguration().locale.getLanguage().equals("")) {
	                        label.setText(mobileValues_os[position]);
	                    }else{
	                        label.setText(R.string.faq);
	                    }
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.clicker_faq);
	                }
	                // "db_true" cell: array label in every language, dbpia_green icon.
	                if (mobile_boolean.equals("db_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    label.setText(mobileValues_os[position]);
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.dbpia_green);
	                }
	                // E-book cell: array label in every language, ebook icon.
	                if (mobile_boolean.equals("ebook_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    label.setText(mobileValues_os[position]);
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.ebook_green);
	                }
	                // Journal cell: array label in every language, journal icon.
	                if (mobile_boolean.equals("journal_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    label.setText(mobileValues_os[position]);
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.journal_green);
	                }
	                // Video cell. It is the last key test, so no later block can replace the row
	                // it builds.
	                if (mobile_boolean.equals("video_true")) {

	                    row = inflater.inflate(R.layout.iconmenu_display, null);
	                    TextView label = (TextView) row.findViewById(R.id.grid_item_title);
	                    label.setText(mobileValues_os[position]);
	                    TextView title = (TextView) row.findViewById(R.id.grid_item_title_gone);
	                    title.setText(mobileValues_osboolean[position]);
	                    ImageView icon = (ImageView) row.findViewById(R.id.grid_item_image);
	                    icon.setImageResource(R.drawable.video_green);
	                }
	                // The tag is the key at the current position. After the override that position
	                // is 4, so the tag is index 4's key, not the enterRow value that chose the
	                // block. The reuse check above compares against this tag.
	                row.setTag(mobileValues_osboolean[position]);
	            } else {
	                // A recycled view is returned unchanged only when it was built for this
	                // position's key, so it keeps the right label, icon and badge.
	                row = convertView;
	            }
	            // Either a freshly built and tagged cell, or the recycled view, which is left
	            // unchanged.
	            return row;
	}

	/**
	 * The key array's length sets the item count. The label array and, for schedule cells, the
	 * badge array must be at least this long.
	 */
	@Override
	public int getCount() {
		return mobileValues_osboolean.length;
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the key or label.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
