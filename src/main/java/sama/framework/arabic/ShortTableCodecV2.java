/*
 * Provides one shared FontText object that turns text into arrays of shorts by passing an
 * 84-character charset and a 336-entry code table to ArabicShaper. The constructor fills both of
 * these and an ascending int table, which it installs as the inherited charWidths. It assigns no
 * other inherited field, so ready, the special codes and maxWidth keep whatever the FontText
 * constructor gives them. getInstance and getDefault build the object on first use and reuse it
 * afterwards. Callers encode through encodeString, toGlyphs or toGlyphsFromString, and the last of
 * these wraps its String and forwards to toGlyphs.
 */
package sama.framework.arabic;

import app.drawing.ScalableBitmap;
import sama.framework.font.ArabicShaper;
import sama.framework.font.FontText;

/**
 * The class is final and has only a private constructor, so the static accessors are the only ways
 * to get an instance. None of its methods change the tables once they are built.
 */
public final class ShortTableCodecV2 extends FontText {
    /**
     * Holds 336 slots, four for each of the 84 characters in charset, and is filled in consecutive
     * groups of four by the constructor.
     */
    private short[] codes;
    /**
     * Becomes charWidths by reference, so this array and the inherited width table are one object,
     * and an edit to either shows in both.
     */
    private int[] offsets;
    /**
     * It is handed to ArabicShaper alongside codes by both encoding methods, so both of them pair
     * characters and codes the same way.
     */
    private String charset;

    private static ScalableBitmap delegate;
    /**
     * Created the first time getInstance or getDefault finds it null, and returned unchanged by
     * every call after that.
     */
    private static ShortTableCodecV2 instance;

    /**
     * Builds codes, offsets and charset and then assigns charWidths. It sets no ready flag, no
     * special codes and no maxWidth, so those stay as the base constructor left them.
     */
    private ShortTableCodecV2(){
        super((byte)14, (byte)0);

        // Written one slot at a time below; a slot that receives no value holds Java's default of
        // zero.
        short[] array1 = new short[336];
        // The groups in indices 0 to 159 use values that fall from 175 down to 43, each group
        // mixing two to four neighbouring numbers.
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
        // From here on, every group repeats 172 in its first three slots. The fourth slot runs 33
        // to 42 and then counts down from 32 to 1.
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
        // This closing slot holds the table's only negative value.
        array1[335] = -1;
        this.codes = array1;
        
        // ascending offset table, handed to the base class as its width table
        this.offsets = new int[] {1, 5, 9, 14, 18, 22, 27, 32, 37, 42, 47, 51, 56, 60, 72, 82,
        		90, 93, 101, 110, 116, 121, 125, 129, 133, 142, 150, 158, 164, 168, 177, 184,
        		192, 196, 204, 214, 223, 233, 242, 251, 260, 269, 279, 288, 294, 299, 304, 317,
        		329, 335, 340, 353, 365, 371, 376, 389, 402, 408, 416, 423, 432, 440, 446, 454,
        		460, 468, 474, 480, 484, 496, 507, 516, 522, 532, 540, 545, 548, 560, 571, 578,
        		587, 604, 619, 628, 636, 653, 668, 675, 680, 693, 704, 711, 716, 730, 744, 750,
        		758, 768, 781, 788, 796, 806, 819, 830, 841, 855, 867, 877, 888, 901, 913, 926,
        		938, 957, 975, 987, 998, 1018, 1036, 1047, 1058, 1077, 1094, 1105, 1115, 1134,
        		1152, 1159, 1165, 1173, 1179, 1187, 1193, 1203, 1210, 1220, 1227, 1238, 1248,
        		1260, 1274, 1285, 1296, 1306, 1321, 1333, 1343, 1355, 1369, 1380, 1391, 1402,
        		1417, 1423, 1428, 1443, 1456, 1461, 1466, 1480, 1494, 1500, 1505, 1520, 1534, 
        		1539, 1543, 1557, 1571, 1576, 1579, 1584, 1588, 1594, 1598, 1604, 1609};

        // The two literals give 84 characters, 48 in the first and 36 in the second, which is one
        // quarter of the 336 slots in codes.
        this.charset = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u06cc\u064a\u0626\u062101234567" +
                        "89:=-%/[]{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";

        // This is the only inherited field the constructor sets, and it receives the offsets array
        // itself rather than a copy.
        this.charWidths = this.offsets;
    }

    /**
     * The first call of this method or getDefault runs the constructor and stores the result.
     * Later calls return that stored object without building the tables again.
     */
    public static ShortTableCodecV2 getInstance(){
        if(instance == null){
            instance = new ShortTableCodecV2();
        }
        return instance;
    }

    /**
     * Uses the same null check and the same field as getInstance, so both methods return one
     * shared object.
     */
    public static ShortTableCodecV2 getDefault(){
        if(instance == null){
            instance = new ShortTableCodecV2();
        }
        return instance;
    }

    /**
     * Copies text into a new StringBuffer before calling ArabicShaper.encodeMixed, so the shaper
     * never works on a buffer the caller holds. A null text fails in the StringBuffer constructor
     * with NullPointerException.
     */
    @Override
    public final short[] encodeString(String text){
        return ArabicShaper.encodeMixed(this.charset,
                this.codes, new StringBuffer(text));
    }

    /**
     * Gives ArabicShaper.encode the caller's own buffer, uncopied, so any change the shaper makes
     * there is visible to the caller afterwards.
     */
    @Override
    public final short[] toGlyphs(StringBuffer stringBuffer){
        return ArabicShaper.encode(this.charset, this.codes, stringBuffer);
    }

    /**
     * Accepts a String like encodeString does, but takes the encode path rather than encodeMixed,
     * so the two methods can return different arrays for the same text.
     */
    @Override
    public final short[] toGlyphsFromString(String text){
        // Wrapping text in a new buffer keeps the caller's String out of the shaper's hands. A
        // null text throws NullPointerException here, before toGlyphs runs.
        return toGlyphs(new StringBuffer(text));
    }

}
