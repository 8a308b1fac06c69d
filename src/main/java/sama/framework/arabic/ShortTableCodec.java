/*
 * Builds a single shared FontText object and uses it to turn text into arrays of shorts. The
 * constructor fills three lookup structures: a 336-entry short code table, an ascending int table
 * and an 84-character charset. It installs the int table as the inherited charWidths, then sets
 * the inherited ready flag, the space, newline, tab, join and break codes, and maxWidth. Callers
 * get the object from getInstance or getDefault, which share one lazily created instance. They
 * then call encodeString with a String or toGlyphs with a StringBuffer, and both hand charset and
 * codes to ArabicShaper.
 */
package sama.framework.arabic;

import app.drawing.ScalableBitmap;
import sama.framework.font.ArabicShaper;
import sama.framework.font.FontText;

/**
 * The class is final and its only constructor is private, so getInstance and getDefault are the
 * only ways to obtain an object. Nothing in this class writes its fields after the constructor
 * returns.
 */
public final class ShortTableCodec extends FontText {
    /**
     * Its length, 336, is four times the 84 characters of charset, and the constructor fills it in
     * groups of four consecutive slots.
     */
    private short[] codes;
    /**
     * This is the same array object that charWidths refers to, not a copy, so a change made
     * through either name is seen through the other.
     */
    private int[] offsets;
    /**
     * It is passed together with codes on every ArabicShaper call, so both encoders see the same
     * pairing of characters and code table.
     */
    private String charset;

    private static ScalableBitmap delegate;
    /**
     * Stays null until the first call of getInstance or getDefault, which stores the newly built
     * object here for every later call to return.
     */
    private static ShortTableCodec instance;

    /**
     * Fills all three tables first and assigns the inherited fields only afterwards, so charWidths
     * and the special codes are in place by the time ready is set to true.
     */
    private ShortTableCodec(){
        super((byte)14, (byte)0);

        // Filled one slot at a time below; any slot that is never given a value keeps Java's
        // default of zero.
        short[] array1 = new short[336];
        // Indices 0 to 159 hold groups of four whose values run downward from 175 to 43 across the
        // groups, each group built from two to four nearby numbers.
        array1[0] = 175;
        array1[1] = 174;
        array1[2] = 174;
        array1[3] = 175;
        array1[4] = 173;
        array1[5] = 172;
        array1[6] = 172;
        array1[7] = 173;
        array1[8] = 171;
        array1[9] = 170;
        array1[10] = 170;
        array1[11] = 171;
        array1[12] = 169;
        array1[13] = 168;
        array1[14] = 168;
        array1[15] = 169;
        array1[16] = 165;
        array1[17] = 164;
        array1[18] = 166;
        array1[19] = 167;
        array1[20] = 161;
        array1[21] = 160;
        array1[22] = 162;
        array1[23] = 163;
        array1[24] = 157;
        array1[25] = 156;
        array1[26] = 158;
        array1[27] = 159;
        array1[28] = 153;
        array1[29] = 152;
        array1[30] = 154;
        array1[31] = 155;
        array1[32] = 149;
        array1[33] = 148;
        array1[34] = 150;
        array1[35] = 151;
        array1[36] = 145;
        array1[37] = 144;
        array1[38] = 146;
        array1[39] = 147;
        array1[40] = 141;
        array1[41] = 140;
        array1[42] = 142;
        array1[43] = 143;
        array1[44] = 137;
        array1[45] = 136;
        array1[46] = 138;
        array1[47] = 139;
        array1[48] = 135;
        array1[49] = 134;
        array1[50] = 134;
        array1[51] = 135;
        array1[52] = 133;
        array1[53] = 132;
        array1[54] = 132;
        array1[55] = 133;
        array1[56] = 131;
        array1[57] = 130;
        array1[58] = 130;
        array1[59] = 131;
        array1[60] = 129;
        array1[61] = 128;
        array1[62] = 128;
        array1[63] = 129;
        array1[64] = 127;
        array1[65] = 126;
        array1[66] = 126;
        array1[67] = 127;
        array1[68] = 123;
        array1[69] = 122;
        array1[70] = 124;
        array1[71] = 125;
        array1[72] = 119;
        array1[73] = 118;
        array1[74] = 120;
        array1[75] = 121;
        array1[76] = 115;
        array1[77] = 114;
        array1[78] = 116;
        array1[79] = 117;
        array1[80] = 111;
        array1[81] = 110;
        array1[82] = 112;
        array1[83] = 113;
        array1[84] = 107;
        array1[85] = 106;
        array1[86] = 108;
        array1[87] = 109;
        array1[88] = 103;
        array1[89] = 102;
        array1[90] = 104;
        array1[91] = 105;
        array1[92] = 99;
        array1[93] = 98;
        array1[94] = 100;
        array1[95] = 101;
        array1[96] = 95;
        array1[97] = 94;
        array1[98] = 96;
        array1[99] = 97;
        array1[100] = 91;
        array1[101] = 90;
        array1[102] = 92;
        array1[103] = 93;
        array1[104] = 87;
        array1[105] = 86;
        array1[106] = 88;
        array1[107] = 89;
        array1[108] = 83;
        array1[109] = 82;
        array1[110] = 84;
        array1[111] = 85;
        array1[112] = 79;
        array1[113] = 78;
        array1[114] = 80;
        array1[115] = 81;
        array1[116] = 75;
        array1[117] = 74;
        array1[118] = 76;
        array1[119] = 77;
        array1[120] = 71;
        array1[121] = 70;
        array1[122] = 72;
        array1[123] = 73;
        array1[124] = 67;
        array1[125] = 66;
        array1[126] = 68;
        array1[127] = 69;
        array1[128] = 65;
        array1[129] = 64;
        array1[130] = 64;
        array1[131] = 65;
        array1[132] = 63;
        array1[133] = 62;
        array1[134] = 62;
        array1[135] = 63;
        array1[136] = 59;
        array1[137] = 58;
        array1[138] = 60;
        array1[139] = 61;
        array1[140] = 59;
        array1[141] = 58;
        array1[142] = 57;
        array1[143] = 56;
        array1[144] = 53;
        array1[145] = 52;
        array1[146] = 54;
        array1[147] = 55;
        array1[148] = 49;
        array1[149] = 48;
        array1[150] = 50;
        array1[151] = 51;
        array1[152] = 45;
        array1[153] = 44;
        array1[154] = 46;
        array1[155] = 47;
        array1[156] = 45;
        array1[157] = 44;
        array1[158] = 46;
        array1[159] = 43;
        // From this index on, each group of four has 172 in its first three slots and varies only
        // in the fourth. The fourth slot runs 33 to 42 here and afterwards counts down from 32 to
        // 1.
        array1[160] = 172;
        array1[161] = 172;
        array1[162] = 172;
        array1[163] = 33;
        array1[164] = 172;
        array1[165] = 172;
        array1[166] = 172;
        array1[167] = 34;
        array1[168] = 172;
        array1[169] = 172;
        array1[170] = 172;
        array1[171] = 35;
        array1[172] = 172;
        array1[173] = 172;
        array1[174] = 172;
        array1[175] = 36;
        array1[176] = 172;
        array1[177] = 172;
        array1[178] = 172;
        array1[179] = 37;
        array1[180] = 172;
        array1[181] = 172;
        array1[182] = 172;
        array1[183] = 38;
        array1[184] = 172;
        array1[185] = 172;
        array1[186] = 172;
        array1[187] = 39;
        array1[188] = 172;
        array1[189] = 172;
        array1[190] = 172;
        array1[191] = 40;
        array1[192] = 172;
        array1[193] = 172;
        array1[194] = 172;
        array1[195] = 41;
        array1[196] = 172;
        array1[197] = 172;
        array1[198] = 172;
        array1[199] = 42;
        array1[200] = 172;
        array1[201] = 172;
        array1[202] = 172;
        array1[203] = 32;
        array1[204] = 172;
        array1[205] = 172;
        array1[206] = 172;
        array1[207] = 31;
        array1[208] = 172;
        array1[209] = 172;
        array1[210] = 172;
        array1[211] = 30;
        array1[212] = 172;
        array1[213] = 172;
        array1[214] = 172;
        array1[215] = 29;
        array1[216] = 172;
        array1[217] = 172;
        array1[218] = 172;
        array1[219] = 28;
        array1[220] = 172;
        array1[221] = 172;
        array1[222] = 172;
        array1[223] = 27;
        array1[224] = 172;
        array1[225] = 172;
        array1[226] = 172;
        array1[227] = 26;
        array1[228] = 172;
        array1[229] = 172;
        array1[230] = 172;
        array1[231] = 25;
        array1[232] = 172;
        array1[233] = 172;
        array1[234] = 172;
        array1[235] = 24;
        array1[236] = 172;
        array1[237] = 172;
        array1[238] = 172;
        array1[239] = 23;
        array1[240] = 172;
        array1[241] = 172;
        array1[242] = 172;
        array1[243] = 22;
        array1[244] = 172;
        array1[245] = 172;
        array1[246] = 172;
        array1[247] = 21;
        array1[248] = 172;
        array1[249] = 172;
        array1[250] = 172;
        array1[251] = 20;
        array1[252] = 172;
        array1[253] = 172;
        array1[254] = 172;
        array1[255] = 19;
        array1[256] = 172;
        array1[257] = 172;
        array1[258] = 172;
        array1[259] = 18;
        array1[260] = 172;
        array1[261] = 172;
        array1[262] = 172;
        array1[263] = 17;
        array1[264] = 172;
        array1[265] = 172;
        array1[266] = 172;
        array1[267] = 16;
        array1[268] = 172;
        array1[269] = 172;
        array1[270] = 172;
        array1[271] = 15;
        array1[272] = 172;
        array1[273] = 172;
        array1[274] = 172;
        array1[275] = 14;
        array1[276] = 172;
        array1[277] = 172;
        array1[278] = 172;
        array1[279] = 13;
        array1[280] = 172;
        array1[281] = 172;
        array1[282] = 172;
        array1[283] = 12;
        array1[284] = 172;
        array1[285] = 172;
        array1[286] = 172;
        array1[287] = 11;
        array1[288] = 172;
        array1[289] = 172;
        array1[290] = 172;
        array1[291] = 10;
        array1[292] = 172;
        array1[293] = 172;
        array1[294] = 172;
        array1[295] = 9;
        array1[296] = 172;
        array1[297] = 172;
        array1[298] = 172;
        array1[299] = 8;
        array1[300] = 172;
        array1[301] = 172;
        array1[302] = 172;
        array1[303] = 7;
        array1[304] = 172;
        array1[305] = 172;
        array1[306] = 172;
        array1[307] = 6;
        array1[308] = 172;
        array1[309] = 172;
        array1[310] = 172;
        array1[311] = 5;
        array1[312] = 172;
        array1[313] = 172;
        array1[314] = 172;
        array1[315] = 4;
        array1[316] = 172;
        array1[317] = 172;
        array1[318] = 172;
        array1[319] = 3;
        array1[320] = 172;
        array1[321] = 172;
        array1[322] = 172;
        array1[323] = 2;
        array1[324] = 172;
        array1[325] = 172;
        array1[326] = 172;
        array1[327] = 1;
        array1[328] = 172;
        array1[329] = 172;
        array1[330] = 172;
        array1[332] = 172;
        array1[333] = 172;
        array1[334] = 172;
        // This is the last slot of the table and the only negative value in it.
        array1[335] = -1;
        this.codes = array1;

        // ascending offset table, handed to the base class as its width table
        this.offsets = new int[] {1, 5, 9, 14, 18, 22, 27, 32, 37, 42, 47, 51, 56, 60, 70, 79,
                87, 91, 96, 102, 108, 114, 118, 123, 126, 136, 145, 151, 157, 162, 170, 179,
                188, 192, 199, 208, 216, 226, 234, 242, 251, 260, 268, 277, 283, 288, 292, 305,
                317, 321, 326, 339, 351, 355, 360, 373, 385, 391, 398, 405, 414, 421, 427, 436,
                444, 453, 461, 465, 469, 481, 491, 499, 505, 515, 521, 526, 530, 542, 551, 561,
                569, 587, 602, 611, 619, 636, 651, 657, 662, 674, 685, 691, 696, 714, 730, 736,
                745, 755, 767, 775, 783, 794, 806, 816, 825, 839, 851, 860, 869, 883, 895, 908,
                922, 944, 965, 978, 991, 1013, 1034, 1045, 1055, 1074, 1092, 1103, 1113, 1132,
                1150, 1158, 1165, 1174, 1181, 1189, 1196, 1206, 1213, 1223, 1229, 1241, 1252,
                1264, 1279, 1291, 1302, 1315, 1329, 1342, 1353, 1365, 1380, 1392, 1403, 1416,
                1431, 1435, 1440, 1456, 1471, 1475, 1480, 1497, 1512, 1516, 1521, 1537, 1553,
                1557, 1560, 1577, 1592, 1598, 1601, 1607, 1611, 1617, 1620, 1627, 1632, 1643,
                1655, 1665, 1677, 1687, 1699};

        // The two literals hold 84 characters in all, 48 in the first and 36 in the second, which
        // matches codes' 336 slots at four per character.
        this.charset = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u06cc\u064a\u0626\u062101234567" +
                        "89:=-%/[]{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";

        // Assigned by reference, so the width lookups in the base class read the ascending offsets
        // array itself. An entry edited in offsets later would change what charWidths yields too.
        this.charWidths = this.offsets;
        // Set only after charWidths has been assigned, so anything that checks ready finds the
        // width table already present.
        this.ready = true;
        // The special codes here are fixed literals, independent of where characters sit in
        // charset, so reordering charset does not change them.
        this.spaceCode = 75;
        this.newlineCode = 74;
        this.tabCode = 168;
        // This is the same value, 172, that fills the first three slots of every group in codes
        // from index 160 onward.
        this.joinCode = 172;
        this.breakCode = 8;
        this.maxWidth = 176;
    }

    /**
     * The first call of either this method or getDefault builds the tables. Every later call skips
     * the constructor and returns the stored object.
     */
    public static ShortTableCodec getInstance(){
        if(instance == null){
            instance = new ShortTableCodec();
        }
        return instance;
    }

    /**
     * Has the same body as getInstance and uses the same static field, so both names hand back one
     * object, whichever of them runs first.
     */
    public static ShortTableCodec getDefault(){
        if(instance == null){
            instance = new ShortTableCodec();
        }
        return instance;
    }

    /**
     * Wraps text in a fresh StringBuffer and passes it with charset and codes to
     * ArabicShaper.encodeMixed, so the caller never holds the buffer that the shaper receives. A
     * null text throws NullPointerException from the StringBuffer constructor before ArabicShaper
     * runs.
     */
    @Override
    public final short[] encodeString(String text){
        return ArabicShaper.encodeMixed(this.charset,
                this.codes, new StringBuffer(text));
    }

    /**
     * Passes the caller's own StringBuffer to ArabicShaper.encode rather than a copy, so any
     * change the shaper makes to the buffer is visible to the caller. It calls encode, not the
     * encodeMixed that encodeString uses.
     */
    @Override
    public final short[] toGlyphs(StringBuffer stringBuffer){
        return ArabicShaper.encode(this.charset, this.codes, stringBuffer);
    }
}
