/*
 * Supplies a fixed table of device names as a jagged two-dimensional string array. Each row starts
 * with a brand name, followed by one or more model entries. Row lengths therefore differ, from 2
 * elements in the last row to 9 in the Samsung row.
 */
package com.cyvoria.idawirelesssg.constants;

public class EapListConstants {

    /**
     * Element [i][0] is the brand and [i][1] through [i][length-1] are models. Reading [i][1] is
     * in range for every row, since each has at least two elements. One entry can name several
     * models joined by "/ ", and the Tab entries escape inch marks as \".
     */
    public final static String[][] LIST =
            {
                    {"Asus", "Padfone Infinity A86", "Fonepad/ 7/ 8", "Zenfone 5 LTE/ 6"},
                    {"LG", "Optimus F5 (P875)/ L3 /L5 /L7", "G Flex D958", "G2/ Mini LTE", "G2/ Mini LTE"},
                    {"Huawei", "Honor 6", "Ascend P7", "Media Pad X1"},
                    {"HTC", "HTC One/ One Mini/ M8/ E8", "HTC DLX+", "HTC Desire 300/ 210/ 510/ 601/ 610/ 620/ 820S"},
                    {"Motorola", "Moto G Black", "Droid Razr", "Atrix-2"},
                    {
                            "Samsung",
                            "Note LTE",
                            "Note 2/ 2 LTE/ 3/ 3 LTE/ 4/ Edge",
                            "Galaxy Express",
                            "Galaxy S3/ S3 LTE/ S3 mini/ S4/ S4 LTE/ S5/ S6/ S6 Edge/ A3/ A5/ A7",
                            "Galaxy Mega",
                            "Tab 4 7\"/ 8\" LTE",
                            "Tab S 8.4\"/ 10.5\" LTE",
                            "Tab Active"
                    },
                    {"Sony", "Xperia C/ V/ J/ Z/ Z Ultra/ Z1/ SP/ L", "Xperia acro S", "Xperia ion", "Xperia Tablet Z", "Xperia Z2/ Z3/ Z3 Compact", "Xeperia Z2 Tablet LTE/ Z3 Tablet Compact"},
                    {"Xiaomi", "Redmi Note 4G"}
            };

}
