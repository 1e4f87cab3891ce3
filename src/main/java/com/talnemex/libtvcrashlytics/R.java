package com.talnemex.libtvcrashlytics;

public final class R {

    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
    }

    public static final class integer {
    }

    public static final class layout {
    }

    public static final class raw {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] attrIdsGroup1;
        public static final int[] attrIdsGroup2;
        public static final int[] attrIdsGroup3;
        public static final int[] attrIdsGroup4;
        public static final int[] attrIdsGroup5;
        public static final int[] attrIdsGroup6;
        public static final int[] attrIdsGroup7;

        static {
            attrIdsGroup1 = new int[]{16843173, 16843551, 16844359, 2130968629, 2130969345};
            attrIdsGroup2 = new int[]{2130969344, 2130969907};
            attrIdsGroup3 = new int[]{16842931, 2130969357, 2130969358, 2130969359, 2130969411, 2130969422, 2130969423};
            attrIdsGroup4 = new int[]{2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173};
            attrIdsGroup5 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969164, 2130969174, 2130969175, 2130969176, 2130970122};
            attrIdsGroup6 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            attrIdsGroup7 = new int[]{16843173, 16844052};
        }
    }
}
