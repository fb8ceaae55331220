package androidx.recyclerview;

public final class R
{
    private R()
    {
    }

    public static final class styleable
    {
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
        public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130772421, 2130772422,
                2130772423, 2130772424, 2130772425, 2130772588, 2130772911, 2130772998, 2130773009};

        private styleable()
        {
        }
    }

    public static final class id
    {
        public static final int item_touch_helper_previous_elevation = 2131296764;

        private id()
        {
        }
    }

    public static final class dimen
    {
        public static final int fastscroll_default_thickness = 2131100462;
        public static final int fastscroll_margin = 2131100463;
        public static final int fastscroll_minimum_range = 2131100464;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100472;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131100473;
        public static final int item_touch_helper_swipe_escape_velocity = 2131100474;

        private dimen()
        {
        }
    }

    public static final class attr
    {
        public static final int fastScrollEnabled = 2130772421;
        public static final int fastScrollHorizontalThumbDrawable = 2130772422;
        public static final int fastScrollHorizontalTrackDrawable = 2130772423;
        public static final int fastScrollVerticalThumbDrawable = 2130772424;
        public static final int fastScrollVerticalTrackDrawable = 2130772425;
        public static final int layoutManager = 2130772588;
        public static final int recyclerViewStyle = 2130772900;
        public static final int reverseLayout = 2130772911;
        public static final int spanCount = 2130772998;
        public static final int stackFromEnd = 2130773009;

        private attr()
        {
        }
    }
}
