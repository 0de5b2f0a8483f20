package androidx.cardview;

public final class R {

    private R() {
    }

    public static final class attr {

        public final static int cardBackgroundColor = 0x7f030094;

        public final static int cardCornerRadius = 0x7f030095;

        public final static int cardElevation = 0x7f030096;

        public final static int cardMaxElevation = 0x7f030097;

        public final static int cardPreventCornerOverlap = 0x7f030098;

        public final static int cardUseCompatPadding = 0x7f030099;

        public final static int cardViewStyle = 0x7f03009a;

        public final static int contentPadding = 0x7f0300c8;

        public final static int contentPaddingBottom = 0x7f0300c9;

        public final static int contentPaddingLeft = 0x7f0300ca;

        public final static int contentPaddingRight = 0x7f0300cb;

        public final static int contentPaddingTop = 0x7f0300cc;

        private attr() {
        }
    }

    public static final class color {

        public final static int cardview_dark_background = 0x7f05002f;

        public final static int cardview_light_background = 0x7f050030;

        public final static int cardview_shadow_end_color = 0x7f050031;

        public final static int cardview_shadow_start_color = 0x7f050032;

        private color() {
        }
    }

    public static final class dimen {

        public final static int cardview_compat_inset_shadow = 0x7f06005a;

        public final static int cardview_default_elevation = 0x7f06005b;

        public final static int cardview_default_radius = 0x7f06005c;

        private dimen() {
        }
    }

    public static final class style {

        public final static int Base_CardView = 0x7f110014;

        public final static int CardView = 0x7f1100cc;

        public final static int CardView_Dark = 0x7f1100cd;

        public final static int CardView_Light = 0x7f1100ce;

        private style() {
        }
    }

    public static final class styleable {

        public final static int CardView_android_minHeight = 0x00000001;

        public final static int CardView_android_minWidth = 0x00000000;

        public final static int CardView_cardBackgroundColor = 0x00000002;

        public final static int CardView_cardCornerRadius = 0x00000003;

        public final static int CardView_cardElevation = 0x00000004;

        public final static int CardView_cardMaxElevation = 0x00000005;

        public final static int CardView_cardPreventCornerOverlap = 0x00000006;

        public final static int CardView_cardUseCompatPadding = 0x00000007;

        public final static int CardView_contentPadding = 0x00000008;

        public final static int CardView_contentPaddingBottom = 0x00000009;

        public final static int CardView_contentPaddingLeft = 0x0000000a;

        public final static int CardView_contentPaddingRight = 0x0000000b;

        public final static int CardView_contentPaddingTop = 0x0000000c;

        public final static int[] CardView = {
                0x0101013f,
                0x01010140,
                R.attr.cardBackgroundColor,
                R.attr.cardCornerRadius,
                R.attr.cardElevation,
                R.attr.cardMaxElevation,
                R.attr.cardPreventCornerOverlap,
                R.attr.cardUseCompatPadding,
                R.attr.contentPadding,
                R.attr.contentPaddingBottom,
                R.attr.contentPaddingLeft,
                R.attr.contentPaddingRight,
                R.attr.contentPaddingTop
        };

        private styleable() {
        }
    }
}
