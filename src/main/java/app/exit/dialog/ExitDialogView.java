/*
 * Builds the exit prompt's view tree in code, in one of four variants chosen by the constructor's
 * type code: a plain question box, a list of one or two ads, a full-screen banner, or a
 * side-by-side banner for tablet layouts. Each builder creates a root RelativeLayout, fills it
 * with image buttons, texts and images sized as dp times AdSize.density(), adds the root to this
 * view, and wires the clicks. Yes, cancel, close and more buttons forward to the three listeners
 * given to the constructor, and each handler checks its listener for null when clicked. Ad rows
 * and images open links or ads through DialogResources and log named events. Ad data comes from
 * AdConfig, and MoreConfig.isEnabled() decides at build time whether a more button appears.
 */
package app.exit.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.supers.plugin.ads.AdSize;
import com.supers.plugin.ads.dialog.listener.OnExitListener;
import com.supers.plugin.ads.dialog.listener.OnMoreListener;
import com.supers.plugin.ads.dialog.listener.OnNoListener;

import java.util.List;

/**
 * 对话框View
 *
 */
public class ExitDialogView extends RelativeLayout {

	/** 点击事件监听器 */
	private OnExitListener exitListener;
    /**
     * The three listeners are set only in the constructor and may be null. Every handler reads its
     * field when clicked and skips the callback when it is null, so a null listener only silences
     * that callback and never throws.
     */
    private OnNoListener cancelListener;
    private OnMoreListener moreListener;

	/**
	 * The type code selects exactly one builder, which runs inside the constructor. Each builder
	 * calls addView on this view, so calling a public build method again later stacks a second
	 * root on top of the first rather than replacing it.
	 */
	public ExitDialogView(Context context, int type, 
			OnExitListener exitListener, OnNoListener cancelListener, OnMoreListener moreListener) {
		super(context);

		this.exitListener = exitListener;
        this.cancelListener = cancelListener;
        this.moreListener = moreListener;
		// 101 builds the text box, 102 the ad list, and 103 a banner. Any other value matches no
		// case, so nothing is added and the view stays empty.
		switch (type) {
		case 101: // 文本
			buildTextDialog(context);
			break;
        case 102: // 列表
            buildItemDialog(context);
            break;
		case 103: // Banner
			// Both banner builders log the same op_exit1 event, so the statistics do not separate
			// the tablet layout from the phone layout.
			if(AdSize.useTabletLayout()) {
			    buildWideDialog(context);
			} else {
			    buildBannerDialog(context);
			}
			break;
		}
	}
	
	/**
	 * 构建文本对话框
	 */
	public void buildTextDialog(final Context context) {
		
		// A full-size root centers a 320 by 160 dp box holding the question, a row of yes,
		// optional more and cancel buttons, and a transparent close area. Each dp size is
		// multiplied by AdSize.density() and truncated to int; with a density of 1.5 the box is
		// 480 by 240 px.
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout background = new RelativeLayout(context);
		// The box, not the root, is the parent of every other child in this variant, so its size
		// bounds the text and the button row.
		background.setBackgroundResource(DialogResources.getResourceId(context, "supers_dialog_bg"));
		RelativeLayout.LayoutParams bgParams =
				new RelativeLayout.LayoutParams(
						(int)(320 * AdSize.density()),
						(int)(160 * AdSize.density()));
		bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(background, bgParams);
	
		// 文本
		RelativeLayout.LayoutParams textParams =
				new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, (int)(50 * AdSize.density()));
		// The text band is 50 dp tall and centered in the 160 dp box, so its top sits (160 - 50) /
		// 2 = 55 dp below the box's top edge. Gravity TOP then places the words at the top of that
		// band rather than in its middle.
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView text = new TextView(context);
		text.setText("Are you sure to exit?");
		text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		text.setTextColor(Color.BLACK);
		text.setTextSize(18);
		text.setGravity(Gravity.TOP);
		background.addView(text, textParams);
		
		// 按钮
		RelativeLayout.LayoutParams btnLayoutParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The button container fills the box except for 20 dp at the left, right and bottom. Its
		// BOTTOM gravity makes the buttons rest 20 dp above the box's lower edge, below the
		// question.
		btnLayoutParams.setMargins((int)(20 * AdSize.density()), 
				0, (int)(20 * AdSize.density()), (int)(20 * AdSize.density()));
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.BOTTOM);
		background.addView(buttons, btnLayoutParams);
		
		LinearLayout.LayoutParams linearLayoutParams =
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// One params object with weight 1 is shared by every button in the row, so the spare width
		// is split equally among two or three buttons. Any change to it affects all of them.
		linearLayoutParams.weight = 1;
		
		ImageButton yesButton = new ImageButton(context);
		yesButton.setImageResource(DialogResources.getResourceId(context, "supers_btns_yes"));
		yesButton.setBackgroundColor(Color.TRANSPARENT);
		buttons.addView(yesButton, linearLayoutParams);
		
		// The more button is placed between yes and cancel only if MoreConfig.isEnabled() is true
		// when the dialog is built. Changing that setting afterwards does not alter a dialog that
		// already exists.
		if (MoreConfig.isEnabled()) { // 添加更多按钮
		    ImageButton moreButton = new ImageButton(context);
		    moreButton.setImageResource(DialogResources.getResourceId(context, "supers_btns_more"));
		    moreButton.setBackgroundColor(Color.TRANSPARENT);
		    buttons.addView(moreButton, linearLayoutParams);
		    moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read through ExitDialogView.this when the button is clicked,
                    // not when the handler is created.
                    if(ExitDialogView.this.moreListener != null) {
                        ExitDialogView.this.moreListener.onMoreClick();
                    }
                }
            });
		}
		
		ImageButton noButton = new ImageButton(context);
		noButton.setImageResource(DialogResources.getResourceId(context, "supers_btns_cancel"));
		noButton.setBackgroundColor(Color.TRANSPARENT);
		buttons.addView(noButton, linearLayoutParams);
		
		// 关闭按钮
		RelativeLayout.LayoutParams closeParams =
				new RelativeLayout.LayoutParams(
						(int)(50 * AdSize.density()), (int)(50 * AdSize.density()));
		// A 50 dp square aligned to the box's top right corner. It has no image and a transparent
		// background, so it is an unmarked hit area, and clicking it does exactly what cancel
		// does.
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button closeButton = new Button(context);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		background.addView(closeButton, closeParams);
		
		// The root fills this view at MATCH_PARENT in both directions; this is what lets the box
		// center within the view's full area.
		this.addView(layout, layoutParams);
		
		yesButton.setOnClickListener(new View.OnClickListener() {
                     
                     @Override
                     public void onClick(View v) {
                    	 // Only this variant finishes ActivityHolder.activity itself. It does so
                    	 // before the exit listener runs and even when exitListener is null. The
                    	 // other variants only notify the listener.
                    	 ActivityHolder.activity.finish();
                         if(exitListener != null) {
                        	 exitListener.onExitEvent();
                         }
                     }
                 });
		// Cancel and close both call onCancelEvent with no arguments, so the listener cannot tell
		// which of the two was pressed.
		noButton.setOnClickListener(new View.OnClickListener() {
                     
                     @Override
                     public void onClick(View v) {
                         if(cancelListener != null) {
                        	 cancelListener.onCancelEvent();
                         }
                     }
                 });
		closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(cancelListener != null) {
                	cancelListener.onCancelEvent();
                }
            }
        });
	}

    /**
     * 构建列表对话框
     */
    public void buildItemDialog(final Context context) {
        // The list variant logs op_exit0 each time it is built. It reads the ad list from
        // AdConfig.getAds(), then builds one row for a single ad or two rows for two picked ads.
        // The question, the buttons and the close area sit at the bottom of the box.
        DialogResources.logEvent(context, "op_exit0"); // 统计
        
        // 布局
        RelativeLayout rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 对话框
        List<AdItem> items = AdConfig.getAds();
        int[] adIndices = null;
        AdItem item = null;
        AdItem item2 = null;
        // offset removes one row's height from the box when only one ad is shown, and later serves
        // as the test for whether a second row is built. A value of 0 means two ads were picked.
        int offset = 0; // 第二个item高度控制
        if (items.size() == 1) { // 一个item
            item = items.get(0); // get first item
            // With one ad the box is (320 - 90) = 230 dp tall instead of 320 dp, and item2 stays
            // null.
            offset = 90;
        } else { // 多个item, 选两个
            // Called with the first and last valid index and a count of two. The two results index
            // the list directly to choose the ads for the two rows.
            adIndices = DialogResources.pickIndices(0, items.size() - 1, 2);
            item = items.get(adIndices[0]); // get first item
            item2 = items.get(adIndices[1]); // get second item
        }
        RelativeLayout dialogView = new RelativeLayout(context);
        dialogView.setBackgroundResource(
                DialogResources.getResourceId(context, "supers_dialog_bg"));
        RelativeLayout.LayoutParams dialogParams =
                new RelativeLayout.LayoutParams(
                        (int)(320 * AdSize.density()),
                        (int)((320 - offset) * AdSize.density()));
        dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(dialogView, dialogParams);
        
        // List
        RelativeLayout row = new RelativeLayout(context);                                    
        row.setBackgroundResource(DialogResources.getResourceId(context, "supers_dialog_itembg"));
        RelativeLayout.LayoutParams rowParams =
                new RelativeLayout.LayoutParams(
                        (int)(280 * AdSize.density()),
                        (int)(90 * AdSize.density()));
        // 20 dp side margins plus the 280 dp row width fill the 320 dp box exactly. The 35 dp top
        // margin leaves room above the row for the close area.
        rowParams.setMargins((int)(20 * AdSize.density()), (int)(35 * AdSize.density()), (int)(20 * AdSize.density()), 0);
        dialogView.addView(row, rowParams);
        
        // One params object places the free button at the row's right edge, centered vertically in
        // the 90 dp row. The second row reuses the same object, so changing it moves both buttons.
        RelativeLayout.LayoutParams freeParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        freeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        freeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 图标
        RelativeLayout.LayoutParams iconParams =
                new RelativeLayout.LayoutParams(
                        (int)(60 * AdSize.density()), (int)(60 * AdSize.density()));
        // The icon is 60 dp square, 10 dp from the row's left and top edges. The title and
        // description start at 85 dp, which leaves 15 dp of space after the icon's right edge at
        // 70 dp.
        iconParams.setMargins((int)(10 * AdSize.density()), (int)(10 * AdSize.density()), (int)(10 * AdSize.density()), 0);
        // 标题
        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, 
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins((int)(85 * AdSize.density()), (int)(10 * AdSize.density()), 0, 0);
        // 描述
        RelativeLayout.LayoutParams descParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, 
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Together with setSingleLine, the 85 dp margins on both sides limit the description to
        // 280 - 85 - 85 = 110 dp. This keeps it clear of the right-aligned free button.
        descParams.setMargins((int)(85 * AdSize.density()), (int)(40 * AdSize.density()),(int)(85 * AdSize.density()), 0);
        
        ImageButton freeBtn = new ImageButton(context);
        freeBtn.setImageResource(DialogResources.getResourceId(context, "supers_btns_free"));
        freeBtn.setBackgroundColor(Color.TRANSPARENT);
        row.addView(freeBtn, freeParams);
        
        // The link is copied into a final local when the dialog is built, so the handler opens
        // that value even if the item's field changes later.
        final String link = item.link;
        freeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first row's free button logs op_exit0_click before opening its link.
                // The second row's button opens its link without logging.
                DialogResources.logEvent(context, "op_exit0_click"); // 统计
                
                DialogResources.openLink(context, link);
            }
        });
        // 图标
        ImageView icon = new ImageView(context);
        // A null imageUrl throws here; the catch then shows the bundled supers_more_icon.
        try {
            // The cache key is "img-" plus the hash of the text after the last slash. For a URL
            // ending in /icon.png, the key comes from "icon.png".hashCode(). If there is no slash,
            // or the only slash is at index 0, the whole URL is hashed instead.
            String key = "img-" + item.imageUrl.hashCode(); // default key
            int index = item.imageUrl.lastIndexOf('/');
            if(index > 0) { // make key
                key = "img-" + item.imageUrl.substring(index + 1).hashCode();
            }
            // A null result from loadBitmap and any exception in the try block both lead to the
            // bundled supers_more_icon, so the icon never stays empty.
            Bitmap iconBitmap = DialogResources.loadBitmap(key);
            if(iconBitmap != null) {
                icon.setImageBitmap(iconBitmap);
            } else {
                icon.setImageResource(
                        DialogResources.getResourceId(context, "supers_more_icon"));
            }
        } catch (Exception e) {
            icon.setImageResource(DialogResources.getResourceId(context, "supers_more_icon"));
        }
        row.addView(icon, iconParams);
        // 标题
        TextView title = new TextView(context);
        title.setText(item.title);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        row.addView(title, titleParams);
        // 描述
        TextView desc = new TextView(context);
        desc.setText(item.description);
        desc.setSingleLine();
        desc.setTextColor(Color.WHITE);
        desc.setTextSize(12);
        row.addView(desc, descParams);
        
        // add 2nd row
        if(offset == 0) {
            // List
            RelativeLayout row2 = new RelativeLayout(context);                                    
            // This block runs only when two ads were picked, which is the only case in which item2
            // was assigned.
            row2.setBackgroundResource(DialogResources.getResourceId(context, "supers_dialog_itembg"));
            RelativeLayout.LayoutParams rowParams2 =
                    new RelativeLayout.LayoutParams(
                            (int)(280 * AdSize.density()),
                            (int)(90 * AdSize.density()));
            // The first row ends at 35 + 90 = 125 dp. A top margin of 130 dp therefore leaves a 5
            // dp gap, and the second row ends at 220 dp, inside the 320 dp box.
            rowParams2.setMargins(
                    (int)(20 * AdSize.density()), 
                    (int)(130 * AdSize.density()), 
                    (int)(20 * AdSize.density()), 0);
            dialogView.addView(row2, rowParams2);
            
            RelativeLayout.LayoutParams titleParams2 =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, 
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams2.setMargins((int)(85 * AdSize.density()), (int)(10 * AdSize.density()), 0, 0);
            // 描述
            RelativeLayout.LayoutParams descParams2 =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, 
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            descParams2.setMargins((int)(85 * AdSize.density()), (int)(40 * AdSize.density()),(int)(85 * AdSize.density()), 0);
            
            ImageButton freeBtn2 = new ImageButton(context);
            freeBtn2.setImageResource(DialogResources.getResourceId(context, "supers_btns_free"));
            freeBtn2.setBackgroundColor(Color.TRANSPARENT);
            // This reuses the first row's freeParams. Further down the icon reuses iconParams, so
            // edits to either object move both rows.
            row2.addView(freeBtn2, freeParams);
            
            // item2.link is copied into a final local at build time, just as the first row's link
            // is.
            final String link2 = item2.link;
            freeBtn2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogResources.openLink(context, link2);
                }
            });
            // 图标
            ImageView icon2 = new ImageView(context);
            try {
                // The key is built the same way as for the first row: from the file name after the
                // last slash, or from the whole URL when there is none.
                String key2 = "img-" + item2.imageUrl.hashCode(); // default key
                int index = item2.imageUrl.lastIndexOf('/');
                if(index > 0) { // make key
                    key2 = "img-" + item2.imageUrl.substring(index + 1).hashCode();
                }
                Bitmap iconBitmap2 = DialogResources.loadBitmap(key2);
                if(iconBitmap2 != null) {
                    icon2.setImageBitmap(iconBitmap2);
                } else {
                    icon2.setImageResource(
                            DialogResources.getResourceId(context, "supers_more_icon"));
                }
            } catch (Exception e) {
                icon2.setImageResource(DialogResources.getResourceId(context, "supers_more_icon"));
            }
            row2.addView(icon2, iconParams);
            // 标题
            TextView title2 = new TextView(context);
            title2.setText(item2.title);
            title2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title2.setTextColor(Color.WHITE);
            title2.setTextSize(16);
            row2.addView(title2, titleParams2);
            // 描述
            TextView desc2 = new TextView(context);
            desc2.setText(item2.description);
            desc2.setSingleLine();
            desc2.setTextColor(Color.WHITE);
            desc2.setTextSize(12);
            row2.addView(desc2, descParams2);
        }
        
        // 文本
        RelativeLayout.LayoutParams textParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, (int)(50 * AdSize.density()));
        // The question is anchored to the box bottom with a 45 dp margin and a 50 dp height. In
        // the 320 dp box its top is at 320 - 95 = 225 dp, just below the second row, which ends at
        // 220 dp. In the 230 dp box its top is at 135 dp, just below the only row, which ends at
        // 125 dp.
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textParams.setMargins(0, 0, 0, (int)(45 * AdSize.density()));
        TextView text = new TextView(context);
        text.setText("Are you sure to exit?");
        text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        text.setTextColor(Color.BLACK);
        text.setTextSize(18);
        dialogView.addView(text, textParams);
        
        // 按钮
        RelativeLayout.LayoutParams btnLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The button container fills the box with a 10 dp bottom margin, and its BOTTOM gravity
        // places the buttons under the question text.
        btnLayoutParams.setMargins((int)(20 * AdSize.density()), 
                0, (int)(20 * AdSize.density()), (int)(10 * AdSize.density()));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.BOTTOM);
        dialogView.addView(buttons, btnLayoutParams);
        
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.weight = 1;
        
        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(DialogResources.getResourceId(context, "supers_btns_yes"));
        yesButton.setBackgroundColor(Color.TRANSPARENT);
        buttons.addView(yesButton, linearLayoutParams);
        
        if (MoreConfig.isEnabled()) { // 添加更多按钮
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(DialogResources.getResourceId(context, "supers_btns_more"));
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            buttons.addView(moreButton, linearLayoutParams);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ExitDialogView.this.moreListener != null) {
                        ExitDialogView.this.moreListener.onMoreClick();
                    }
                }
            });
        }
        
        ImageButton noButton = new ImageButton(context);
        noButton.setImageResource(DialogResources.getResourceId(context, "supers_btns_cancel"));
        noButton.setBackgroundColor(Color.TRANSPARENT);
        buttons.addView(noButton, linearLayoutParams);
        
        // 关闭按钮
        RelativeLayout.LayoutParams closeParams =
                new RelativeLayout.LayoutParams(
                        (int)(50 * AdSize.density()), (int)(50 * AdSize.density()));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        Button closeButton = new Button(context);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        dialogView.addView(closeButton, closeParams);
        
        // 添加根布局
        this.addView(rootLayout, layoutParams);
        
        // In this variant, yes only notifies exitListener. Closing or finishing anything is left
        // to the listener.
        yesButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(exitListener != null) {
                            exitListener.onExitEvent();
                        }
                    }
                });
        noButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(cancelListener != null) {
                            cancelListener.onCancelEvent();
                        }
                    }
                });
        // The transparent 50 dp close area at the box's top right acts the same as cancel here, as
        // it does in the text variant.
        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });
    }
    
    /**
     * 构建Banner对话框
     */
    public void buildBannerDialog(final Context context) {
        // The phone banner variant logs op_exit1 and builds a full-screen root painted with a
        // fixed ARGB colour. A title image sits at the top center, a 48 dp button bar sits at the
        // bottom, and a framed ad image with a corner badge fills the space between them.
        DialogResources.logEvent(context, "op_exit1"); // 统计
        
        // 背景
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(0xD5303030);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 标题
        RelativeLayout.LayoutParams logoParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView logo = new ImageView(context);
        logo.setImageResource(DialogResources.getResourceId(context, "supers_title_exit"));
        rootLayout.addView(logo, logoParams);
        // 按钮
        RelativeLayout.LayoutParams btnLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, (int)(48 * AdSize.density()));
        // The bar is pinned to the root's bottom edge. Its buttons share weight-1 params, so yes,
        // the optional more button and cancel split the width equally.
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(buttons, btnLayoutParams);
        
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.weight = 1;
        // Each button keeps 15 dp of space on either side and 5 dp above and below within the 48
        // dp bar.
        linearLayoutParams.setMargins((int)(15 * AdSize.density()), 
                (int)(5 * AdSize.density()), (int)(15 * AdSize.density()), (int)(5 * AdSize.density()));
        
        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(DialogResources.getResourceId(context, "supers_btns_yes"));
        yesButton.setBackgroundColor(Color.TRANSPARENT);
        buttons.addView(yesButton, linearLayoutParams);
        
        if (MoreConfig.isEnabled()) { // 添加更多按钮
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(DialogResources.getResourceId(context, "supers_btns_more"));
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            buttons.addView(moreButton, linearLayoutParams);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ExitDialogView.this.moreListener != null) {
                        ExitDialogView.this.moreListener.onMoreClick();
                    }
                }
            });
        }
        
        ImageButton noButton = new ImageButton(context);
        noButton.setImageResource(DialogResources.getResourceId(context, "supers_btns_cancel"));
        noButton.setBackgroundColor(Color.TRANSPARENT);
        buttons.addView(noButton, linearLayoutParams);
        
        // 背景框
        RelativeLayout.LayoutParams frameParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // AdSize.isWideScreen is read as a field here, not through a method. Wide screens get 90
        // dp side and 81 dp vertical margins. Other screens get 30 and 55 dp, which keeps the
        // frame's bottom edge 7 dp above the 48 dp bar.
        if (AdSize.isWideScreen) {
            frameParams.setMargins(
                    (int)(90 * AdSize.density()), 
                    (int)(81 * AdSize.density()), 
                    (int)(90 * AdSize.density()), 
                    (int)(81 * AdSize.density()));
        } else {
            frameParams.setMargins(
                    (int)(30 * AdSize.density()), 
                    (int)(55 * AdSize.density()), 
                    (int)(30 * AdSize.density()), 
                    (int)(55 * AdSize.density()));
        }
        RelativeLayout frame = new RelativeLayout(context);
        // The drawable name is the prefix plus RandomUtil.nextInt(6), so the frame can look
        // different each time the dialog is built.
        frame.setBackgroundResource(DialogResources.getResourceId(context,
                "supers_dialog_frame_" + RandomUtil.nextInt(6)));
        rootLayout.addView(frame, frameParams);
        
        // 图
        RelativeLayout.LayoutParams imageParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);        
        ImageView image = new ImageView(context);
        frame.addView(image, imageParams);
        // The image file at AdConfig.get().imagePath is decoded on the calling thread while the
        // view is built. BitmapFactory.decodeFile returns null if the file cannot be decoded. The
        // bitmap is set as a background, so it is stretched to the frame's size without keeping
        // its aspect ratio.
        image.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(AdConfig.get().imagePath)));
        
        // 角标
        RelativeLayout.LayoutParams cornerParams =
                new RelativeLayout.LayoutParams(
                        (int)(70 * AdSize.density()), (int)(70 * AdSize.density()));
        // The badge is a 70 dp square at the frame's top right, drawn over the ad image because it
        // is added after it.
        cornerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        ImageView corner = new ImageView(context);
        frame.addView(corner, cornerParams);
        // Values 0, 1 and 2 choose the new, hot or free badge. Any other value matches no case and
        // leaves the badge without a background.
        switch(RandomUtil.nextInt(3)) {
        case 0:
            corner.setBackgroundResource(DialogResources.getResourceId(context, "supers_dialog_new"));
            break;
        case 1:
            corner.setBackgroundResource(DialogResources.getResourceId(context, "supers_dialog_hot"));
            break;
        case 2:
            corner.setBackgroundResource(DialogResources.getResourceId(context, "supers_dialog_free"));
            break;
        }
        
        // This variant has no close area. The only ways out are yes, cancel, the optional more
        // button and the ad image.
        addView(rootLayout, layoutParams);
        
        yesButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(exitListener != null) {
                            exitListener.onExitEvent();
                        }
                    }
                });
        noButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(cancelListener != null) {
                            cancelListener.onCancelEvent();
                        }
                    }
                });
        // The handler reads targetUrl and targetParam from AdConfig.get() when it is clicked,
        // unlike the list rows, which copy their link when built.
        image.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                DialogResources.logEvent(context, "op_exit1_click"); // 统计
                
                DialogResources.openAd(
                        context, AdConfig.get().targetUrl, AdConfig.get().targetParam);
            }
        });
    }
    
    /**
     * 构建Banner对话框(宽屏)
     */
    public void buildWideDialog(final Context context) {
        // The tablet banner variant logs op_exit1 and puts two parts side by side, centered
        // horizontally: a framed ad image 70% of the screen wide on the left, and on the right a
        // column whose upper half holds the ad title, a random subtitle, stars and get/more
        // buttons, and whose lower half holds the question with yes and cancel.
        DialogResources.logEvent(context, "op_exit1"); // 统计
        
        // 背景
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(0xD5303030);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // dialogView fills the root, and mainLayout is only as wide as its two children, so
        // centering it horizontally centers the pair together.
        RelativeLayout dialogView = new RelativeLayout(context);
        rootLayout.addView(dialogView, layoutParams);
        
        // 布局
        RelativeLayout.LayoutParams dialogLayoutParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        dialogLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        dialogView.addView(mainLayout, dialogLayoutParams);
        
        // 广告
        int adWidth = (int)(0.7 * AdSize.screenWidth());
        LinearLayout.LayoutParams adLayoutParams =
                new LinearLayout.LayoutParams(
                        adWidth, 
                        LinearLayout.LayoutParams.MATCH_PARENT);
        
        RelativeLayout frame = new RelativeLayout(context);
        frame.setBackgroundResource(DialogResources.getResourceId(context,
                "supers_dialog_frame_" + RandomUtil.nextInt(6)));
        // The frame is added first, so in this horizontal layout it sits left of rightLayout.
        mainLayout.addView(frame, adLayoutParams);
        
        RelativeLayout.LayoutParams imageParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        ImageView image = new ImageView(context);
        frame.addView(image, imageParams);
        // Like the phone banner, the bitmap is decoded synchronously from imagePath and stretched
        // as the image's background to fill the frame.
        image.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(AdConfig.get().imagePath)));
        image.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The image and the get button below both log op_exit1_click and open the same ad,
                // so the statistics do not tell the two apart.
                DialogResources.logEvent(context, "op_exit1_click"); // 统计
                
                DialogResources.openAd(
                        context, AdConfig.get().targetUrl, AdConfig.get().targetParam);
            }
        });
        
        RelativeLayout.LayoutParams cornerParams =
                new RelativeLayout.LayoutParams(
                        (int)(45 * AdSize.density()), (int)(45 * AdSize.density()));
        // The badge here is 45 dp, smaller than the phone banner's 70 dp, and is placed at the
        // frame's top right.
        cornerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        ImageView corner = new ImageView(context);
        frame.addView(corner, cornerParams);
        // As in the phone banner, only values 0, 1 and 2 assign a badge drawable. Any other value
        // leaves it blank.
        switch(RandomUtil.nextInt(3)) {
        case 0:
            corner.setBackgroundResource(DialogResources.getResourceId(context, "supers_dialog_new"));
            break;
        case 1:
            corner.setBackgroundResource(DialogResources.getResourceId(context, "supers_dialog_hot"));
            break;
        case 2:
            corner.setBackgroundResource(DialogResources.getResourceId(context, "supers_dialog_free"));
            break;
        }
        
        // 布局
        LinearLayout.LayoutParams rightLayoutParams =
                new LinearLayout.LayoutParams(
                        adWidth * 7 / 8, LinearLayout.LayoutParams.MATCH_PARENT);
        
        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.addView(rightLayout, rightLayoutParams);
        
        LinearLayout.LayoutParams halfParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        // The same weight-1 params are used for adLayout and exitLayout, so they split the column
        // height equally.
        halfParams.weight = 1;
        
        RelativeLayout adLayout = new RelativeLayout(context);
        // BOTTOM gravity pushes the title block to the bottom of the upper half, so the title,
        // subtitle, stars and get button end just above the middle of the column.
        adLayout.setGravity(Gravity.BOTTOM);
        rightLayout.addView(adLayout, halfParams);
        
        // 标题
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        adLayout.addView(titleLayout, titleLayoutParams);
        
        TextView title = new TextView(context);
        // The title text is read from AdConfig.get() once, at build time.
        title.setText(AdConfig.get().title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        title.setGravity(Gravity.CENTER);
        titleLayout.addView(title);
        
        LinearLayout.LayoutParams titleLayoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams2.setMargins(0, (int)(10 * AdSize.density()), 0, 0);
        
        TextView subTitle = new TextView(context);
        // One of three fixed subtitles is chosen at random. A value outside 0 to 2 leaves the
        // subtitle empty, but its margin still applies.
        switch (RandomUtil.nextInt(3)) {
        case 0:
            subTitle.setText("Come on,play with your friends!!");
            break;
        case 1:
            subTitle.setText("Wow,can you break the record?");
            break;
        case 2:
            subTitle.setText("Oh,Your friends break a new record!!");
            break;
        }
        subTitle.setTextColor(Color.WHITE);
        subTitle.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        subTitle.setTextSize(14);
        subTitle.setGravity(Gravity.CENTER);
        titleLayout.addView(subTitle, titleLayoutParams2);
        
        ImageView stars = new ImageView(context);
        stars.setBackgroundResource(DialogResources.getResourceId(context,
                "supers_dialog_stars"));
        // The stars reuse titleLayoutParams2, so they also get the 10 dp top margin.
        titleLayout.addView(stars, titleLayoutParams2);
        
        // 按钮
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 20 dp gap separates the stars from the get and more buttons below them.
        buttonsLayoutParams.setMargins(0, (int)(20 * AdSize.density()), 0, 0);
        
        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setGravity(Gravity.CENTER);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.addView(buttonsLayout, buttonsLayoutParams);
        
        ImageButton okBtn = new ImageButton(context);
        // The get button is added without params, so it takes LinearLayout's default wrap-content
        // size, and so does the more button beside it.
        okBtn.setImageResource(DialogResources.getResourceId(context, "supers_btns_get"));
        okBtn.setBackgroundColor(Color.TRANSPARENT);
        buttonsLayout.addView(okBtn);
        
        // In this variant, the more button sits beside get in the upper half, not beside yes and
        // cancel in the lower half.
        if (MoreConfig.isEnabled()) { // 添加更多按钮
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(DialogResources.getResourceId(context, "supers_btns_more"));
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            buttonsLayout.addView(moreButton);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ExitDialogView.this.moreListener != null) {
                        ExitDialogView.this.moreListener.onMoreClick();
                    }
                }
            });
        }
        
        okBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        DialogResources.logEvent(context, "op_exit1_click"); // 统计
                        
                        DialogResources.openAd(
                                context, 
                                AdConfig.get().targetUrl, 
                                AdConfig.get().targetParam);
                    }
                });
        
        RelativeLayout exitLayout = new RelativeLayout(context);
        // The second half reuses halfParams; changing that object resizes both halves.
        rightLayout.addView(exitLayout, halfParams);
        
        RelativeLayout.LayoutParams exitBtnsLayoutParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        exitBtnsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        exitBtnsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The yes and cancel row is centered and rests 20 dp above the bottom of the lower half.
        exitBtnsLayoutParams.setMargins(
                0, 0, 0, (int)(20 * AdSize.density()));
        
        LinearLayout exitBtnsLayout = new LinearLayout(context);
        exitBtnsLayout.setGravity(Gravity.CENTER);
        exitBtnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        exitLayout.addView(exitBtnsLayout, exitBtnsLayoutParams);
        
        ImageButton yesBtn = new ImageButton(context);
        yesBtn.setImageResource(DialogResources.getResourceId(context, "supers_btns_yes"));
        yesBtn.setBackgroundColor(Color.TRANSPARENT);
        exitBtnsLayout.addView(yesBtn);
        
        ImageButton noBtn = new ImageButton(context);
        noBtn.setImageResource(DialogResources.getResourceId(context, "supers_btns_cancel"));
        noBtn.setBackgroundColor(Color.TRANSPARENT);
        exitBtnsLayout.addView(noBtn);
        
        // There is no close area in this variant. Yes only notifies exitListener, and cancel only
        // notifies cancelListener.
        yesBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(exitListener != null) {
                            exitListener.onExitEvent();
                        }
                    }
                });
        
        noBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(cancelListener != null) {
                            cancelListener.onCancelEvent();
                        }
                    }
                });
        
        RelativeLayout.LayoutParams textParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, 
                        LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // With its 85 dp bottom margin, the question sits above the yes and cancel row, which is
        // 20 dp from the bottom.
        textParams.setMargins(0, 0, 0, (int)(85 * AdSize.density()));
        TextView text = new TextView(context);
        text.setText("Are you sure to exit?");
        text.setGravity(Gravity.CENTER);
        text.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        text.setTextColor(Color.GRAY);
        text.setTextSize(16);
        // This call replaces the CENTER gravity set above, so TOP is the gravity in effect for the
        // question text.
        text.setGravity(Gravity.TOP);
        exitLayout.addView(text, textParams);
        
        // The root is attached last and fills this view, so the whole tablet layout shows only
        // after this call.
        this.addView(rootLayout, layoutParams);
    }
}
