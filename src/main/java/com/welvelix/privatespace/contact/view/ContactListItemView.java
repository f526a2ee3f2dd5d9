/*
 * Custom ViewGroup that measures and places one contact row by hand: an optional section header
 * strip across the top, a photo on the left, a name line with a label and data line under it, an
 * optional check box at the right and a divider along the bottom. Setters and getters create child
 * views lazily and toggle their visibility. onMeasure computes the row height from the visible
 * children and saves nameHeight and secondaryHeight, which onLayout then reads to place the two
 * text lines. The header and divider drawables are loaded on first need and painted beneath the
 * children in dispatchDraw.
 */
package com.welvelix.privatespace.contact.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.privatespace.AttrIds;

import fbk.tel.antispy.R;

/**
 * A list item showing a contact's photo, name, label and data, with an
 * optional section header, divider and check box.
 */
public class ContactListItemView extends ViewGroup {
	private TextView nameView;
	private TextView labelView;

	private TextView dataView;

	/**
	 * Measured heights saved by onMeasure for onLayout; secondaryHeight is the taller of the label
	 * and data views, or 0 when both are hidden.
	 */
	private int nameHeight;
	private ImageView photoView;
	private ImageView checkBox;
	private int secondaryHeight;

	/**
	 * The divider drawable and its height stay unset until the first onLayout with dividerVisible
	 * true.
	 */
	private boolean dividerVisible;
	private Drawable dividerDrawable;
	private int dividerHeight;

	/**
	 * The header divider drawable is loaded in onMeasure, and its intrinsic height sets the height
	 * of the header strip.
	 */
	private boolean hasSectionHeader;
	private TextView sectionHeaderView;
	private int sectionDividerHeight;
	private Drawable sectionHeaderDivider;


	private final Context context;
	private final int minHeight;
	private final int paddingTop;
	private final int paddingBottom;
	private final int paddingLeft;
	private final int paddingRight;
	private final int imageTextGap;
	private final int labelDataGap;
	private final int headerTextWidth;

	/**
	 * Both start at 0; onMeasure sets them to 72 the first time it runs while both are still 0.
	 */
	private int photoWidth;
	private int photoHeight;

	public ContactListItemView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// Reads the attribute at index 0 of AttrIds.attrIds from the theme as the minimum row
		// height, defaulting to 0, and recycles the TypedArray once read.
		TypedArray styledAttrs = context.obtainStyledAttributes(null, AttrIds.attrIds);
		minHeight = styledAttrs.getDimensionPixelSize(0, 0);
		styledAttrs.recycle();

		Resources resources = context.getResources();
		// getDimensionPixelOffset truncates each dimension to whole pixels.
		paddingTop = resources.getDimensionPixelOffset(R.dimen.list_item_padding_top);
		paddingBottom = resources.getDimensionPixelOffset(R.dimen.list_item_padding_bottom);
		paddingLeft = resources.getDimensionPixelOffset(R.dimen.list_item_padding_left);
		paddingRight = resources.getDimensionPixelOffset(R.dimen.list_item_padding_right);
		imageTextGap = resources.getDimensionPixelOffset(R.dimen.list_item_gap_between_image_and_text);
		labelDataGap = resources.getDimensionPixelOffset(R.dimen.list_item_gap_between_label_and_data);
		headerTextWidth = resources.getDimensionPixelOffset(R.dimen.list_item_header_text_width);
	}

	/**
	 * A view not yet created counts as hidden, so onMeasure and onLayout can skip optional
	 * children without null checks of their own.
	 */
	private static boolean isVisible(final View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * Builds the label view once and adds it as a child; callers still set its text and
	 * visibility.
	 */
	private TextView createLabelView() {
		if (labelView == null) {
			labelView = new TextView(context);
			labelView.setSingleLine(true);
			labelView.setEllipsize(TruncateAt.MARQUEE);
			labelView.setTextColor(context.getResources().getColor(R.color.contact_item_additional_info_color));
			labelView.setTextSize(15);
			labelView.setGravity(Gravity.CENTER_VERTICAL);
			addView(labelView);
		}
		return labelView;
	}

	private TextView createDataView() {
		if (dataView == null) {
			dataView = new TextView(context);
			dataView.setSingleLine(true);
			dataView.setEllipsize(TruncateAt.MARQUEE);
			dataView.setTextColor(context.getResources().getColor(R.color.contact_item_additional_info_color));
			dataView.setTextSize(15);
			dataView.setGravity(Gravity.CENTER_VERTICAL);
			addView(dataView);
		}
		return dataView;
	}

	/**
	 * Once this exists, onLayout reserves photoWidth plus imageTextGap on the left for it.
	 */
	public final ImageView getPhotoView() {
		if (photoView == null) {
			photoView = new ImageView(context, null);
			photoView.setBackgroundDrawable(null);
			addView(photoView);
		}

		return photoView;
	}

	/**
	 * Returns the text view for the contact name, creating it if necessary.
	 */
	public final TextView getNameView() {
		// onMeasure and onLayout use nameView with no null check, so this must have run before the
		// first measure pass.
		if (nameView == null) {
			nameView = new TextView(context);
			nameView.setSingleLine(true);
			nameView.setEllipsize(TruncateAt.MARQUEE);
			nameView.setTextColor(context.getResources().getColor(R.color.contact_item_name_color));
			nameView.setTextSize(20);
			nameView.setGravity(Gravity.CENTER_VERTICAL);

			addView(nameView);
		}
		return nameView;
	}

	/**
	 * Both dividers are drawn before the children so the children, including the header text,
	 * paint over them; the drawables come from onMeasure for the header and onLayout for the
	 * divider.
	 */
	@Override
	public void dispatchDraw(final Canvas canvas) {
		if (hasSectionHeader) {
			sectionHeaderDivider.draw(canvas);
		}

		if (dividerVisible) {
			dividerDrawable.draw(canvas);
		}

		super.dispatchDraw(canvas);
	}

	/**
	 * Works top down: topBound moves below the header strip, leftMargin grows past the photo, and
	 * right shrinks to the check box's left edge so the text stops there.
	 */
	@Override
	protected void onLayout(final boolean changed,
			final int left,
			final int top,
			int right,
			final int bottom) {
		int height = bottom - top;
		int width = right - left;

		// Determine the vertical bounds by laying out the header first.
		int topBound = 0;
		int bottomBound = height;

		// The header divider and header text share the strip from 0 to sectionDividerHeight across
		// the full width.
		if (hasSectionHeader) {
			sectionHeaderDivider.setBounds(0, 0, width, sectionDividerHeight);
			sectionHeaderView.layout(0, 0,
					width, sectionDividerHeight);
			topBound += sectionDividerHeight;
		}

		int leftMargin = paddingLeft;

		// Put the photo on the left.
		if (photoView != null) {
			// Center it vertically
			int photoTop = topBound + ((bottomBound - topBound - photoHeight) / 2);
			// The photo is centred in the space below the header; with height 100, no header and
			// photoHeight 72, photoTop = (100 - 72) / 2 = 14.
			photoView.layout(leftMargin, photoTop,
					leftMargin + photoWidth, photoTop + photoHeight);

			// Add padding on the right side of the image.
			leftMargin += photoWidth + imageTextGap;
		} else {
			// Without a photo the text still starts one imageTextGap in from the left padding.
			leftMargin += imageTextGap;
		}

		if (isVisible(checkBox)) {
			// The check box's left edge is right minus its measured width minus a 20-pixel margin,
			// and it spans from topBound to bottomBound.
			int checkMargin = 20;
			final int w = checkBox.getMeasuredWidth();
			final int l = right - w - checkMargin;

			checkBox.layout(l,
					topBound,
					l + w,
					bottomBound);

			// The text ends where the check box starts.
			right = l;
		}

		if (dividerVisible) {
			if (dividerDrawable == null) {
				dividerDrawable = context.getResources().getDrawable(R.drawable.divider_horizontal_dark_opaque);
				dividerHeight = dividerDrawable.getIntrinsicHeight();
			}

			dividerDrawable.setBounds(0,
					bottomBound - dividerHeight, width, bottomBound);
		}

		int rightBound = right - paddingRight;
		int rightMargin = 0;

		// The two text lines are centred as a block in the padded area: with height 100, no
		// header, paddings 5 and 5, nameHeight 30 and secondaryHeight 20, line1 = (0 + 5 + 95 -
		// 50) / 2 = 25 and line2 = 55.
		int secondHeight = nameHeight + secondaryHeight;

		// Center the text lines between the top and bottom paddings.
		int line1 = (topBound + paddingTop + (bottomBound - paddingBottom) - secondHeight) / 2;
		int line2 = line1 + nameHeight;

		nameView.layout(leftMargin, line1,
				rightBound - rightMargin, line1 + nameHeight);

		// The label takes its measured width and the data starts labelDataGap after it; with no
		// visible label the data starts at the name's left edge.
		if (isVisible(labelView)) {
			int lx = leftMargin;
			int rx = lx + labelView.getMeasuredWidth();
			labelView.layout(lx, line2, rx, line2 + secondaryHeight);
			leftMargin = labelDataGap + rx;
		}

		if (isVisible(dataView)) {
			dataView.layout(leftMargin, line2,
					rightBound - rightMargin, line2 + secondaryHeight);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// resolveSize with a desired size of 0 yields the spec size only under EXACTLY; AT_MOST
		// and UNSPECIFIED give 0.
		int width = resolveSize(0, widthMeasureSpec);
		nameHeight = 0;
		secondaryHeight = 0;

		// A spec of 0 is UNSPECIFIED, so each text view reports its natural size, unbounded by the
		// row width.
		nameView.measure(0, 0);
		nameHeight = nameView.getMeasuredHeight();

		if (isVisible(labelView)) {
			labelView.measure(0, 0);
			secondaryHeight = labelView.getMeasuredHeight();
		}

		if (isVisible(dataView)) {
			dataView.measure(0, 0);
			secondaryHeight = Math.max(secondaryHeight, dataView.getMeasuredHeight());
		}

		// Calculate the height of the text lines.
		int height = nameHeight + secondaryHeight;

		if (isVisible(checkBox)) {
			checkBox.measure(0, 0);
			height = Math.max(height, checkBox.getMeasuredHeight());
		}

		// The row is made at least as tall as the photo size even when no photo view exists, then
		// at least minHeight, and padding is added. Example: text 50, photo 72, minHeight 64 and
		// paddings 5 and 5 give max(50, 72, 64) + 10 = 82.
		if (photoWidth == 0 && photoHeight == 0) {
			photoWidth = 72;
			photoHeight = 72;
		}

		// Make sure the height is at least as high as the photo
		height = Math.max(height, photoHeight);

		// Make sure height is at least the miniumum height
		height = Math.max(height, minHeight);

		// Add padding
		height += paddingTop + paddingBottom;
		// When a header is shown, its text is measured to exactly headerTextWidth by the divider
		// height, and that height is added on top of the padded row height.
		if (hasSectionHeader) {
			if (sectionHeaderDivider == null) {
				sectionHeaderDivider = context.getResources().getDrawable(R.drawable.list_item_header_divider);
				sectionDividerHeight = sectionHeaderDivider.getIntrinsicHeight();
			}

			sectionHeaderView.measure(MeasureSpec.makeMeasureSpec(headerTextWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(sectionDividerHeight, MeasureSpec.EXACTLY));

			height += sectionHeaderDivider.getIntrinsicHeight();
		}

		setMeasuredDimension(width, height);
	}

	/**
	 * Creates the check box on first call and makes it visible on every call; false shows the
	 * unchecked image rather than hiding the box, and no method here hides it.
	 */
	public void setChecked(final boolean checked) {
		if (checkBox == null) {
			checkBox = new ImageView(context);
			addView(checkBox);
		}

		if (checked) {
			checkBox.setImageResource(R.drawable.ic_checkbox_checked);
		} else {
			checkBox.setImageResource(R.drawable.ic_checkbox_unchecked);
		}

		checkBox.setVisibility(View.VISIBLE);
	}

	/**
	 * Null or empty text hides an existing data view without creating one; otherwise the view is
	 * created if needed, filled and shown.
	 */
	public void setData(final CharSequence data) {
		if (TextUtils.isEmpty(data)) {
			if (dataView != null) {
				dataView.setVisibility(View.GONE);
			}
		} else {
			createDataView();
			dataView.setText(data);
			dataView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Sets the data text without attempting to auto-wrap it.
	 * @param text message to show
	 */
	public void setData(final char[] text, final int size) {
		// A null array or a size of 0 hides the view; otherwise the first size characters of text
		// are shown.
		if (text == null || size == 0) {
			if (dataView != null) {
				dataView.setVisibility(View.GONE);
			}
		} else {
			createDataView();
			dataView.setText(text, 0, size);
			dataView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Only stores the flag; the divider drawable is loaded and positioned at the next onLayout.
	 */
	public void setDividerVisible(final boolean visible) {
		dividerVisible = visible;
	}

	/**
	 * Sets the text for the label view.
	 * @param label text to set
	 */
	public void setLabel(final CharSequence label) {
		// Same pattern as setData: empty text hides the label, and any other text creates, fills
		// and shows it.
		if (TextUtils.isEmpty(label)) {
			if (labelView != null) {
				labelView.setVisibility(View.GONE);
			}
		} else {
			createLabelView();
			labelView.setText(label);
			labelView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Sets the text for the label view without attempting to auto-wrap it.
	 * @param text text to set
	 */
	public void setLabel(final char[] text, final int size) {
		if (text == null || size == 0) {
			if (labelView != null) {
				labelView.setVisibility(View.GONE);
			}
		} else {
			createLabelView();
			labelView.setText(text, 0, size);
			labelView.setVisibility(VISIBLE);
		}
	}

	/**
	 * A non-empty title creates the header text view on first use, shows it and sets
	 * hasSectionHeader; null or empty hides it. That flag is what makes onMeasure add the header
	 * height and onLayout push the row content down.
	 */
	public void setSectionHeader(final String title) {
		if (!TextUtils.isEmpty(title)) {
			if (sectionHeaderView == null) {
				sectionHeaderView = new TextView(context);
				sectionHeaderView.setTypeface(sectionHeaderView.getTypeface(),
						Typeface.BOLD);
				sectionHeaderView.setTextColor(
						context.getResources().getColor(R.color.dim_foreground_dark));
				sectionHeaderView.setTextSize(14);
				sectionHeaderView.setGravity(Gravity.CENTER);

				addView(sectionHeaderView);
			}

			sectionHeaderView.setText(title);
			sectionHeaderView.setVisibility(View.VISIBLE);
			hasSectionHeader = true;
		} else {
			if (sectionHeaderView != null) {
				sectionHeaderView.setVisibility(View.GONE);
			}
			hasSectionHeader = false;
		}
	}
}
