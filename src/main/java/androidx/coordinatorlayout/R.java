package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int coordinatorLayoutStyle = 2130968901;
        public static int keylines = 2130969193;
        public static int layout_anchor = 2130969206;
        public static int layout_anchorGravity = 2130969207;
        public static int layout_behavior = 2130969208;
        public static int layout_dodgeInsetEdges = 2130969253;
        public static int layout_insetEdge = 2130969262;
        public static int layout_keyline = 2130969263;
        public static int statusBarBackground = 2130969621;

        private attr() {
        }
    }

    public static final class id {
        public static int bottom = 2131361898;
        public static int end = 2131361975;
        public static int left = 2131362050;
        public static int none = 2131362131;
        public static int right = 2131362182;
        public static int start = 2131362244;
        public static int top = 2131362290;

        private id() {
        }
    }

    public static final class style {
        public static int Widget_Support_CoordinatorLayout = 2131952789;

        private style() {
        }
    }

    public static final class styleable {
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};
        public static int[] CoordinatorLayout_Layout = {16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};

        private styleable() {
        }
    }
}
