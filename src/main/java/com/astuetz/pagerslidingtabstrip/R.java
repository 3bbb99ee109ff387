package com.astuetz.pagerslidingtabstrip;

public final class R {

	public static final class drawable {
		/**
		 * Fixed resource id. It must match the id generated for the background_tab drawable.
		 */
		public static final int background_tab = 0x7f020046;
	}

	public static final class styleable {
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		public static final int PagerSlidingTabStrip_pstsSelectedTabTextColor = 14;
		public static final int PagerSlidingTabStrip_pstsSelectedTabTextSize = 13;
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		public static final int PagerSlidingTabStrip_pstsTabTextColor = 12;
		public static final int PagerSlidingTabStrip_pstsTabTextSize = 11;
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		/**
		 * Each PagerSlidingTabStrip_* constant is a position in this array. For example,
		 * pstsIndicatorColor = 0 selects the first entry. Reordering or inserting entries shifts
		 * every lookup, so the indices and the array must change together.
		 */
		public static final int[] PagerSlidingTabStrip = { 0x7f010065, 0x7f010066,
				0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b,
				0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070,
				0x7f010071, 0x7f010072, 0x7f010073 };
	}
}
