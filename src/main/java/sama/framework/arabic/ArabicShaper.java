/*
 * Holds the tables one font needs: charSet, glyphCodes with four codes per character of charSet,
 * and a rising offsets array handed to FontText as charWidths, and passes the first two to the
 * static encoders of sama.framework.font.ArabicShaper. getInstance and obtainInstance return one
 * shared object, made on the first call by the private constructor, while the public constructor
 * makes a separate object each time that is never stored. Both constructors fill identical tables
 * and differ only in the FontText constructor they call. encodeString and toGlyphs differ only in
 * the encoder they call and in encodeString wrapping its String in a new StringBuffer.
 */
package sama.framework.arabic;

import app.drawing.ScalableBitmap;
import sama.framework.font.FontText;

public final class ArabicShaper extends FontText {

    private static ScalableBitmap table = null;

    /**
     * Shared by getInstance and obtainInstance; it stays null until one of them is called, and the
     * public constructor never sets it.
     */
    private static ArabicShaper instance = null;

    /**
     * Each object fills its own array in its constructor: 336 shorts, read as 84 entries of four
     * codes, the same count as charSet's characters.
     */
    private short[]              glyphCodes;

    /**
     * An instance field with an initializer, so every object gets a new array. The values never
     * fall: the steps from 2 to 7 and from 7 to 14 are 5 and 7, and the three 142s in a row are
     * steps of 0.
     */
    private int[]                offsets     = { 2, 7, 14, 21, 27, 32, 38, 42, 50, 56, 61, 67, 72, 77, 83, 89, 96, 99,
            103, 108, 112, 115, 118, 121, 123, 129, 135, 138, 142, 142, 142, 148, 154, 158, 163, 166, 171, 179, 187,
            194, 201, 209, 217, 223, 226, 230, 233, 240, 248, 251, 255, 262, 270, 273, 277, 284, 292, 296, 302, 307,
            313, 319, 324, 329, 333, 339, 343, 347, 350, 358, 365, 372, 378, 386, 393, 395, 398, 406, 413, 419, 424,
            434, 444, 450, 455, 465, 475, 480, 485, 493, 501, 506, 511, 522, 531, 538, 544, 551, 557, 564, 569, 576,
            582, 589, 596, 603, 610, 617, 623, 630, 637, 645, 652, 665, 676, 684, 692, 704, 716, 724, 732, 745, 757,
            766, 773, 786, 798, 803, 806, 810, 814, 817, 820, 826, 830, 836, 840, 846, 851, 858, 864, 870, 875, 882,
            888, 894, 900, 907, 912, 918, 924, 931, 937, 941, 944, 955, 965, 969, 973, 983, 993, 997, 1001, 1011, 1021,
            1024, 1028, 1039, 1048, 1052, 1055, 1059, 1062, 1066, 1069, 1074, 1079 };
    /**
     * Both constructors set the same 84 characters; adding or removing a character keeps the
     * counts equal only together with a matching four-code entry in glyphCodes.
     */
    private String               charSet;

    /**
     * Builds an independent object with its own tables; it leaves the shared instance untouched,
     * so getInstance still makes its own object later.
     */
    public ArabicShaper() {
        // Calls the one-argument FontText constructor, whereas the private constructor calls the
        // two-argument one; that call is the only difference between the two constructors.
        super((byte) 12);

        // glyph code table, four codes per entry
        glyphCodes = new short[336];

        // Entries 0 to 3 (indexes 0 to 15) have the shape a, a-1, a-1, a with a = 175, 173, 171
        // and 169: first and last code match, as do the middle two, so each entry holds only two
        // distinct codes.
        glyphCodes[0] = 175;
        glyphCodes[1] = 174;
        glyphCodes[2] = 174;
        glyphCodes[3] = 175;
        glyphCodes[4] = 173;
        glyphCodes[5] = 172;
        glyphCodes[6] = 172;
        glyphCodes[7] = 173;
        glyphCodes[8] = 171;
        glyphCodes[9] = 170;
        glyphCodes[10] = 170;
        glyphCodes[11] = 171;
        glyphCodes[12] = 169;
        glyphCodes[13] = 168;
        glyphCodes[14] = 168;
        glyphCodes[15] = 169;
        // Entry 4 (indexes 16 to 19) starts a different shape, a, a-1, a+1, a+2, with four
        // distinct codes, here 165, 164, 166, 167; entries 4 to 11 all use it, with a falling by 4
        // each time from 165 to 137.
        glyphCodes[16] = 165;
        glyphCodes[17] = 164;
        glyphCodes[18] = 166;
        glyphCodes[19] = 167;
        glyphCodes[20] = 161;
        glyphCodes[21] = 160;
        glyphCodes[22] = 162;
        glyphCodes[23] = 163;
        glyphCodes[24] = 157;
        glyphCodes[25] = 156;
        glyphCodes[26] = 158;
        glyphCodes[27] = 159;
        glyphCodes[28] = 153;
        glyphCodes[29] = 152;
        glyphCodes[30] = 154;
        glyphCodes[31] = 155;
        glyphCodes[32] = 149;
        glyphCodes[33] = 148;
        glyphCodes[34] = 150;
        glyphCodes[35] = 151;
        glyphCodes[36] = 145;
        glyphCodes[37] = 144;
        glyphCodes[38] = 146;
        glyphCodes[39] = 147;
        glyphCodes[40] = 141;
        glyphCodes[41] = 140;
        glyphCodes[42] = 142;
        glyphCodes[43] = 143;
        glyphCodes[44] = 137;
        glyphCodes[45] = 136;
        glyphCodes[46] = 138;
        glyphCodes[47] = 139;
        // Entries 12 to 15 (indexes 48 to 63) go back to the two-code shape, with a = 135, 133,
        // 131 and 129.
        glyphCodes[48] = 135;
        glyphCodes[49] = 134;
        glyphCodes[50] = 134;
        glyphCodes[51] = 135;
        glyphCodes[52] = 133;
        glyphCodes[53] = 132;
        glyphCodes[54] = 132;
        glyphCodes[55] = 133;
        glyphCodes[56] = 131;
        glyphCodes[57] = 130;
        glyphCodes[58] = 130;
        glyphCodes[59] = 131;
        glyphCodes[60] = 129;
        glyphCodes[61] = 128;
        glyphCodes[62] = 128;
        glyphCodes[63] = 129;
        // Entry 16 (indexes 64 to 67) is two-code as well, with a = 127.
        glyphCodes[64] = 127;
        glyphCodes[65] = 126;
        glyphCodes[66] = 126;
        glyphCodes[67] = 127;
        // Entries 17 to 31 (indexes 68 to 127) use the four-code shape again, with a falling by 4
        // from 123 to 67.
        glyphCodes[68] = 123;
        glyphCodes[69] = 122;
        glyphCodes[70] = 124;
        glyphCodes[71] = 125;
        glyphCodes[72] = 119;
        glyphCodes[73] = 118;
        glyphCodes[74] = 120;
        glyphCodes[75] = 121;
        glyphCodes[76] = 115;
        glyphCodes[77] = 114;
        glyphCodes[78] = 116;
        glyphCodes[79] = 117;
        glyphCodes[80] = 111;
        glyphCodes[81] = 110;
        glyphCodes[82] = 112;
        glyphCodes[83] = 113;
        glyphCodes[84] = 107;
        glyphCodes[85] = 106;
        glyphCodes[86] = 108;
        glyphCodes[87] = 109;
        glyphCodes[88] = 103;
        glyphCodes[89] = 102;
        glyphCodes[90] = 104;
        glyphCodes[91] = 105;
        glyphCodes[92] = 99;
        glyphCodes[93] = 98;
        glyphCodes[94] = 100;
        glyphCodes[95] = 101;
        glyphCodes[96] = 95;
        glyphCodes[97] = 94;
        glyphCodes[98] = 96;
        glyphCodes[99] = 97;
        glyphCodes[100] = 91;
        glyphCodes[101] = 90;
        glyphCodes[102] = 92;
        glyphCodes[103] = 93;
        glyphCodes[104] = 87;
        glyphCodes[105] = 86;
        glyphCodes[106] = 88;
        glyphCodes[107] = 89;
        glyphCodes[108] = 83;
        glyphCodes[109] = 82;
        glyphCodes[110] = 84;
        glyphCodes[111] = 85;
        glyphCodes[112] = 79;
        glyphCodes[113] = 78;
        glyphCodes[114] = 80;
        glyphCodes[115] = 81;
        glyphCodes[116] = 75;
        glyphCodes[117] = 74;
        glyphCodes[118] = 76;
        glyphCodes[119] = 77;
        glyphCodes[120] = 71;
        glyphCodes[121] = 70;
        glyphCodes[122] = 72;
        glyphCodes[123] = 73;
        glyphCodes[124] = 67;
        glyphCodes[125] = 66;
        glyphCodes[126] = 68;
        glyphCodes[127] = 69;
        // Entries 32 and 33 (indexes 128 to 135) are two-code, with a = 65 and 63.
        glyphCodes[128] = 65;
        glyphCodes[129] = 64;
        glyphCodes[130] = 64;
        glyphCodes[131] = 65;
        glyphCodes[132] = 63;
        glyphCodes[133] = 62;
        glyphCodes[134] = 62;
        glyphCodes[135] = 63;
        // Entry 34 (indexes 136 to 139) is four-code with a = 59.
        glyphCodes[136] = 59;
        glyphCodes[137] = 58;
        glyphCodes[138] = 60;
        glyphCodes[139] = 61;
        // Entry 35 (indexes 140 to 143) starts with the same 59, 58 as entry 34 but then counts
        // down with 57, 56, the one entry whose codes fall all the way.
        glyphCodes[140] = 59;
        glyphCodes[141] = 58;
        glyphCodes[142] = 57;
        glyphCodes[143] = 56;
        // Entries 36 to 38 (indexes 144 to 155) are four-code with a = 53, 49 and 45.
        glyphCodes[144] = 53;
        glyphCodes[145] = 52;
        glyphCodes[146] = 54;
        glyphCodes[147] = 55;
        glyphCodes[148] = 49;
        glyphCodes[149] = 48;
        glyphCodes[150] = 50;
        glyphCodes[151] = 51;
        glyphCodes[152] = 45;
        glyphCodes[153] = 44;
        glyphCodes[154] = 46;
        glyphCodes[155] = 47;
        // Entry 39 (indexes 156 to 159) repeats the first three codes of entry 38, 45, 44, 46, and
        // ends in 43 instead of 47.
        glyphCodes[156] = 45;
        glyphCodes[157] = 44;
        glyphCodes[158] = 46;
        glyphCodes[159] = 43;
        // Every entry from 40 (index 160) to 83 starts with three 172s, the same code as the
        // middle pair of entry 1, so only the fourth code tells them apart.
        glyphCodes[160] = 172;
        glyphCodes[161] = 172;
        glyphCodes[162] = 172;
        // The fourth codes of entries 40 to 49 (indexes 163 to 199) rise by one from 33 to 42.
        glyphCodes[163] = 33;
        glyphCodes[164] = 172;
        glyphCodes[165] = 172;
        glyphCodes[166] = 172;
        glyphCodes[167] = 34;
        glyphCodes[168] = 172;
        glyphCodes[169] = 172;
        glyphCodes[170] = 172;
        glyphCodes[171] = 35;
        glyphCodes[172] = 172;
        glyphCodes[173] = 172;
        glyphCodes[174] = 172;
        glyphCodes[175] = 36;
        glyphCodes[176] = 172;
        glyphCodes[177] = 172;
        glyphCodes[178] = 172;
        glyphCodes[179] = 37;
        glyphCodes[180] = 172;
        glyphCodes[181] = 172;
        glyphCodes[182] = 172;
        glyphCodes[183] = 38;
        glyphCodes[184] = 172;
        glyphCodes[185] = 172;
        glyphCodes[186] = 172;
        glyphCodes[187] = 39;
        glyphCodes[188] = 172;
        glyphCodes[189] = 172;
        glyphCodes[190] = 172;
        glyphCodes[191] = 40;
        glyphCodes[192] = 172;
        glyphCodes[193] = 172;
        glyphCodes[194] = 172;
        glyphCodes[195] = 41;
        glyphCodes[196] = 172;
        glyphCodes[197] = 172;
        glyphCodes[198] = 172;
        glyphCodes[199] = 42;
        glyphCodes[200] = 172;
        glyphCodes[201] = 172;
        glyphCodes[202] = 172;
        // From entry 50 (index 203) the fourth code starts again at 32 and falls by one per entry,
        // reaching 1 in entry 81 (index 327).
        glyphCodes[203] = 32;
        glyphCodes[204] = 172;
        glyphCodes[205] = 172;
        glyphCodes[206] = 172;
        glyphCodes[207] = 31;
        glyphCodes[208] = 172;
        glyphCodes[209] = 172;
        glyphCodes[210] = 172;
        glyphCodes[211] = 30;
        glyphCodes[212] = 172;
        glyphCodes[213] = 172;
        glyphCodes[214] = 172;
        glyphCodes[215] = 29;
        glyphCodes[216] = 172;
        glyphCodes[217] = 172;
        glyphCodes[218] = 172;
        glyphCodes[219] = 28;
        glyphCodes[220] = 172;
        glyphCodes[221] = 172;
        glyphCodes[222] = 172;
        glyphCodes[223] = 27;
        glyphCodes[224] = 172;
        glyphCodes[225] = 172;
        glyphCodes[226] = 172;
        glyphCodes[227] = 26;
        glyphCodes[228] = 172;
        glyphCodes[229] = 172;
        glyphCodes[230] = 172;
        glyphCodes[231] = 25;
        glyphCodes[232] = 172;
        glyphCodes[233] = 172;
        glyphCodes[234] = 172;
        glyphCodes[235] = 24;
        glyphCodes[236] = 172;
        glyphCodes[237] = 172;
        glyphCodes[238] = 172;
        glyphCodes[239] = 23;
        glyphCodes[240] = 172;
        glyphCodes[241] = 172;
        glyphCodes[242] = 172;
        glyphCodes[243] = 22;
        glyphCodes[244] = 172;
        glyphCodes[245] = 172;
        glyphCodes[246] = 172;
        glyphCodes[247] = 21;
        glyphCodes[248] = 172;
        glyphCodes[249] = 172;
        glyphCodes[250] = 172;
        glyphCodes[251] = 20;
        glyphCodes[252] = 172;
        glyphCodes[253] = 172;
        glyphCodes[254] = 172;
        glyphCodes[255] = 19;
        glyphCodes[256] = 172;
        glyphCodes[257] = 172;
        glyphCodes[258] = 172;
        glyphCodes[259] = 18;
        glyphCodes[260] = 172;
        glyphCodes[261] = 172;
        glyphCodes[262] = 172;
        glyphCodes[263] = 17;
        glyphCodes[264] = 172;
        glyphCodes[265] = 172;
        glyphCodes[266] = 172;
        glyphCodes[267] = 16;
        glyphCodes[268] = 172;
        glyphCodes[269] = 172;
        glyphCodes[270] = 172;
        glyphCodes[271] = 15;
        glyphCodes[272] = 172;
        glyphCodes[273] = 172;
        glyphCodes[274] = 172;
        glyphCodes[275] = 14;
        glyphCodes[276] = 172;
        glyphCodes[277] = 172;
        glyphCodes[278] = 172;
        glyphCodes[279] = 13;
        glyphCodes[280] = 172;
        glyphCodes[281] = 172;
        glyphCodes[282] = 172;
        glyphCodes[283] = 12;
        glyphCodes[284] = 172;
        glyphCodes[285] = 172;
        glyphCodes[286] = 172;
        glyphCodes[287] = 11;
        glyphCodes[288] = 172;
        glyphCodes[289] = 172;
        glyphCodes[290] = 172;
        glyphCodes[291] = 10;
        glyphCodes[292] = 172;
        glyphCodes[293] = 172;
        glyphCodes[294] = 172;
        glyphCodes[295] = 9;
        glyphCodes[296] = 172;
        glyphCodes[297] = 172;
        glyphCodes[298] = 172;
        glyphCodes[299] = 8;
        glyphCodes[300] = 172;
        glyphCodes[301] = 172;
        glyphCodes[302] = 172;
        glyphCodes[303] = 7;
        glyphCodes[304] = 172;
        glyphCodes[305] = 172;
        glyphCodes[306] = 172;
        glyphCodes[307] = 6;
        glyphCodes[308] = 172;
        glyphCodes[309] = 172;
        glyphCodes[310] = 172;
        glyphCodes[311] = 5;
        glyphCodes[312] = 172;
        glyphCodes[313] = 172;
        glyphCodes[314] = 172;
        glyphCodes[315] = 4;
        glyphCodes[316] = 172;
        glyphCodes[317] = 172;
        glyphCodes[318] = 172;
        glyphCodes[319] = 3;
        glyphCodes[320] = 172;
        glyphCodes[321] = 172;
        glyphCodes[322] = 172;
        glyphCodes[323] = 2;
        glyphCodes[324] = 172;
        glyphCodes[325] = 172;
        glyphCodes[326] = 172;
        glyphCodes[327] = 1;
        glyphCodes[328] = 172;
        glyphCodes[329] = 172;
        glyphCodes[330] = 172;
        glyphCodes[332] = 172;
        glyphCodes[333] = 172;
        glyphCodes[334] = 172;
        // The last entry ends with -1, the only negative code written to the table.
        glyphCodes[335] = -1;

        // 84 characters in order: 40 escaped characters, the digits 0 to 9, the ten marks
        // :=-%/[]{}., two escaped characters, the closing and then the opening parenthesis, two
        // escaped characters, !, one escaped character, an apostrophe, a double quote, eight
        // escaped characters and the letters a to f.
        charSet = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u06cc\u064a\u0626\u06210123456789:=-%/[]{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";
        // charWidths is given this object's offsets array itself, not a copy, so a later change
        // made through either name is seen through both.
        charWidths = offsets;
    }

    /**
     * Called only from getInstance and obtainInstance, and only while instance is null.
     */
    private ArabicShaper(byte byteS) {
        // Uses the two-argument FontText constructor; everything after this call repeats the
        // public constructor value for value.
        super((byte) 12, (byte) 0);

        // glyph code table, four codes per entry
        glyphCodes = new short[336];

        // The same 336 codes as the public constructor, index for index; an edit to one table must
        // be made in the other too, or objects built by the two constructors pass different codes
        // to the encoders.
        glyphCodes[0] = 175;
        glyphCodes[1] = 174;
        glyphCodes[2] = 174;
        glyphCodes[3] = 175;
        glyphCodes[4] = 173;
        glyphCodes[5] = 172;
        glyphCodes[6] = 172;
        glyphCodes[7] = 173;
        glyphCodes[8] = 171;
        glyphCodes[9] = 170;
        glyphCodes[10] = 170;
        glyphCodes[11] = 171;
        glyphCodes[12] = 169;
        glyphCodes[13] = 168;
        glyphCodes[14] = 168;
        glyphCodes[15] = 169;
        // As in the first table, entry 4 starts the shape a, a-1, a+1, a+2 with four distinct
        // codes.
        glyphCodes[16] = 165;
        glyphCodes[17] = 164;
        glyphCodes[18] = 166;
        glyphCodes[19] = 167;
        glyphCodes[20] = 161;
        glyphCodes[21] = 160;
        glyphCodes[22] = 162;
        glyphCodes[23] = 163;
        glyphCodes[24] = 157;
        glyphCodes[25] = 156;
        glyphCodes[26] = 158;
        glyphCodes[27] = 159;
        glyphCodes[28] = 153;
        glyphCodes[29] = 152;
        glyphCodes[30] = 154;
        glyphCodes[31] = 155;
        glyphCodes[32] = 149;
        glyphCodes[33] = 148;
        glyphCodes[34] = 150;
        glyphCodes[35] = 151;
        glyphCodes[36] = 145;
        glyphCodes[37] = 144;
        glyphCodes[38] = 146;
        glyphCodes[39] = 147;
        glyphCodes[40] = 141;
        glyphCodes[41] = 140;
        glyphCodes[42] = 142;
        glyphCodes[43] = 143;
        glyphCodes[44] = 137;
        glyphCodes[45] = 136;
        glyphCodes[46] = 138;
        glyphCodes[47] = 139;
        glyphCodes[48] = 135;
        glyphCodes[49] = 134;
        glyphCodes[50] = 134;
        glyphCodes[51] = 135;
        glyphCodes[52] = 133;
        glyphCodes[53] = 132;
        glyphCodes[54] = 132;
        glyphCodes[55] = 133;
        glyphCodes[56] = 131;
        glyphCodes[57] = 130;
        glyphCodes[58] = 130;
        glyphCodes[59] = 131;
        glyphCodes[60] = 129;
        glyphCodes[61] = 128;
        glyphCodes[62] = 128;
        glyphCodes[63] = 129;
        glyphCodes[64] = 127;
        glyphCodes[65] = 126;
        glyphCodes[66] = 126;
        glyphCodes[67] = 127;
        glyphCodes[68] = 123;
        glyphCodes[69] = 122;
        glyphCodes[70] = 124;
        glyphCodes[71] = 125;
        glyphCodes[72] = 119;
        glyphCodes[73] = 118;
        glyphCodes[74] = 120;
        glyphCodes[75] = 121;
        glyphCodes[76] = 115;
        glyphCodes[77] = 114;
        glyphCodes[78] = 116;
        glyphCodes[79] = 117;
        glyphCodes[80] = 111;
        glyphCodes[81] = 110;
        glyphCodes[82] = 112;
        glyphCodes[83] = 113;
        glyphCodes[84] = 107;
        glyphCodes[85] = 106;
        glyphCodes[86] = 108;
        glyphCodes[87] = 109;
        glyphCodes[88] = 103;
        glyphCodes[89] = 102;
        glyphCodes[90] = 104;
        glyphCodes[91] = 105;
        glyphCodes[92] = 99;
        glyphCodes[93] = 98;
        glyphCodes[94] = 100;
        glyphCodes[95] = 101;
        glyphCodes[96] = 95;
        glyphCodes[97] = 94;
        glyphCodes[98] = 96;
        glyphCodes[99] = 97;
        glyphCodes[100] = 91;
        glyphCodes[101] = 90;
        glyphCodes[102] = 92;
        glyphCodes[103] = 93;
        glyphCodes[104] = 87;
        glyphCodes[105] = 86;
        glyphCodes[106] = 88;
        glyphCodes[107] = 89;
        glyphCodes[108] = 83;
        glyphCodes[109] = 82;
        glyphCodes[110] = 84;
        glyphCodes[111] = 85;
        glyphCodes[112] = 79;
        glyphCodes[113] = 78;
        glyphCodes[114] = 80;
        glyphCodes[115] = 81;
        glyphCodes[116] = 75;
        glyphCodes[117] = 74;
        glyphCodes[118] = 76;
        glyphCodes[119] = 77;
        glyphCodes[120] = 71;
        glyphCodes[121] = 70;
        glyphCodes[122] = 72;
        glyphCodes[123] = 73;
        glyphCodes[124] = 67;
        glyphCodes[125] = 66;
        glyphCodes[126] = 68;
        glyphCodes[127] = 69;
        glyphCodes[128] = 65;
        glyphCodes[129] = 64;
        glyphCodes[130] = 64;
        glyphCodes[131] = 65;
        glyphCodes[132] = 63;
        glyphCodes[133] = 62;
        glyphCodes[134] = 62;
        glyphCodes[135] = 63;
        glyphCodes[136] = 59;
        glyphCodes[137] = 58;
        glyphCodes[138] = 60;
        glyphCodes[139] = 61;
        glyphCodes[140] = 59;
        glyphCodes[141] = 58;
        glyphCodes[142] = 57;
        glyphCodes[143] = 56;
        glyphCodes[144] = 53;
        glyphCodes[145] = 52;
        glyphCodes[146] = 54;
        glyphCodes[147] = 55;
        glyphCodes[148] = 49;
        glyphCodes[149] = 48;
        glyphCodes[150] = 50;
        glyphCodes[151] = 51;
        glyphCodes[152] = 45;
        glyphCodes[153] = 44;
        glyphCodes[154] = 46;
        glyphCodes[155] = 47;
        glyphCodes[156] = 45;
        glyphCodes[157] = 44;
        glyphCodes[158] = 46;
        glyphCodes[159] = 43;
        // As in the first table, every entry from 40 on starts with three 172s.
        glyphCodes[160] = 172;
        glyphCodes[161] = 172;
        glyphCodes[162] = 172;
        glyphCodes[163] = 33;
        glyphCodes[164] = 172;
        glyphCodes[165] = 172;
        glyphCodes[166] = 172;
        glyphCodes[167] = 34;
        glyphCodes[168] = 172;
        glyphCodes[169] = 172;
        glyphCodes[170] = 172;
        glyphCodes[171] = 35;
        glyphCodes[172] = 172;
        glyphCodes[173] = 172;
        glyphCodes[174] = 172;
        glyphCodes[175] = 36;
        glyphCodes[176] = 172;
        glyphCodes[177] = 172;
        glyphCodes[178] = 172;
        glyphCodes[179] = 37;
        glyphCodes[180] = 172;
        glyphCodes[181] = 172;
        glyphCodes[182] = 172;
        glyphCodes[183] = 38;
        glyphCodes[184] = 172;
        glyphCodes[185] = 172;
        glyphCodes[186] = 172;
        glyphCodes[187] = 39;
        glyphCodes[188] = 172;
        glyphCodes[189] = 172;
        glyphCodes[190] = 172;
        glyphCodes[191] = 40;
        glyphCodes[192] = 172;
        glyphCodes[193] = 172;
        glyphCodes[194] = 172;
        glyphCodes[195] = 41;
        glyphCodes[196] = 172;
        glyphCodes[197] = 172;
        glyphCodes[198] = 172;
        glyphCodes[199] = 42;
        glyphCodes[200] = 172;
        glyphCodes[201] = 172;
        glyphCodes[202] = 172;
        glyphCodes[203] = 32;
        glyphCodes[204] = 172;
        glyphCodes[205] = 172;
        glyphCodes[206] = 172;
        glyphCodes[207] = 31;
        glyphCodes[208] = 172;
        glyphCodes[209] = 172;
        glyphCodes[210] = 172;
        glyphCodes[211] = 30;
        glyphCodes[212] = 172;
        glyphCodes[213] = 172;
        glyphCodes[214] = 172;
        glyphCodes[215] = 29;
        glyphCodes[216] = 172;
        glyphCodes[217] = 172;
        glyphCodes[218] = 172;
        glyphCodes[219] = 28;
        glyphCodes[220] = 172;
        glyphCodes[221] = 172;
        glyphCodes[222] = 172;
        glyphCodes[223] = 27;
        glyphCodes[224] = 172;
        glyphCodes[225] = 172;
        glyphCodes[226] = 172;
        glyphCodes[227] = 26;
        glyphCodes[228] = 172;
        glyphCodes[229] = 172;
        glyphCodes[230] = 172;
        glyphCodes[231] = 25;
        glyphCodes[232] = 172;
        glyphCodes[233] = 172;
        glyphCodes[234] = 172;
        glyphCodes[235] = 24;
        glyphCodes[236] = 172;
        glyphCodes[237] = 172;
        glyphCodes[238] = 172;
        glyphCodes[239] = 23;
        glyphCodes[240] = 172;
        glyphCodes[241] = 172;
        glyphCodes[242] = 172;
        glyphCodes[243] = 22;
        glyphCodes[244] = 172;
        glyphCodes[245] = 172;
        glyphCodes[246] = 172;
        glyphCodes[247] = 21;
        glyphCodes[248] = 172;
        glyphCodes[249] = 172;
        glyphCodes[250] = 172;
        glyphCodes[251] = 20;
        glyphCodes[252] = 172;
        glyphCodes[253] = 172;
        glyphCodes[254] = 172;
        glyphCodes[255] = 19;
        glyphCodes[256] = 172;
        glyphCodes[257] = 172;
        glyphCodes[258] = 172;
        glyphCodes[259] = 18;
        glyphCodes[260] = 172;
        glyphCodes[261] = 172;
        glyphCodes[262] = 172;
        glyphCodes[263] = 17;
        glyphCodes[264] = 172;
        glyphCodes[265] = 172;
        glyphCodes[266] = 172;
        glyphCodes[267] = 16;
        glyphCodes[268] = 172;
        glyphCodes[269] = 172;
        glyphCodes[270] = 172;
        glyphCodes[271] = 15;
        glyphCodes[272] = 172;
        glyphCodes[273] = 172;
        glyphCodes[274] = 172;
        glyphCodes[275] = 14;
        glyphCodes[276] = 172;
        glyphCodes[277] = 172;
        glyphCodes[278] = 172;
        glyphCodes[279] = 13;
        glyphCodes[280] = 172;
        glyphCodes[281] = 172;
        glyphCodes[282] = 172;
        glyphCodes[283] = 12;
        glyphCodes[284] = 172;
        glyphCodes[285] = 172;
        glyphCodes[286] = 172;
        glyphCodes[287] = 11;
        glyphCodes[288] = 172;
        glyphCodes[289] = 172;
        glyphCodes[290] = 172;
        glyphCodes[291] = 10;
        glyphCodes[292] = 172;
        glyphCodes[293] = 172;
        glyphCodes[294] = 172;
        glyphCodes[295] = 9;
        glyphCodes[296] = 172;
        glyphCodes[297] = 172;
        glyphCodes[298] = 172;
        glyphCodes[299] = 8;
        glyphCodes[300] = 172;
        glyphCodes[301] = 172;
        glyphCodes[302] = 172;
        glyphCodes[303] = 7;
        glyphCodes[304] = 172;
        glyphCodes[305] = 172;
        glyphCodes[306] = 172;
        glyphCodes[307] = 6;
        glyphCodes[308] = 172;
        glyphCodes[309] = 172;
        glyphCodes[310] = 172;
        glyphCodes[311] = 5;
        glyphCodes[312] = 172;
        glyphCodes[313] = 172;
        glyphCodes[314] = 172;
        glyphCodes[315] = 4;
        glyphCodes[316] = 172;
        glyphCodes[317] = 172;
        glyphCodes[318] = 172;
        glyphCodes[319] = 3;
        glyphCodes[320] = 172;
        glyphCodes[321] = 172;
        glyphCodes[322] = 172;
        glyphCodes[323] = 2;
        glyphCodes[324] = 172;
        glyphCodes[325] = 172;
        glyphCodes[326] = 172;
        glyphCodes[327] = 1;
        glyphCodes[328] = 172;
        glyphCodes[329] = 172;
        glyphCodes[330] = 172;
        glyphCodes[332] = 172;
        glyphCodes[333] = 172;
        glyphCodes[334] = 172;
        // The same closing -1 as the first table.
        glyphCodes[335] = -1;

        // Must stay equal to the public constructor's charSet for both kinds of object to pass the
        // same characters to the encoders.
        charSet = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u06cc\u064a\u0626\u06210123456789:=-%/[]{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";
        // As in the public constructor, the base class and this object share one offsets array.
        charWidths = offsets;
    }

    /**
     * Makes the shared object on the first call and returns that same object on every later call.
     */
    public static ArabicShaper getInstance() {
        if (instance == null) {
            instance = new ArabicShaper((byte) 0);
        }
        return instance;
    }

    /**
     * Same body as getInstance, so both names hand out the one shared object.
     */
    public static ArabicShaper obtainInstance() {
        if (instance == null) {
            instance = new ArabicShaper((byte) 0);
        }
        return instance;
    }

    @Override
    public final short[] encodeString(String str) {
        // The encoders live in sama.framework.font.ArabicShaper, a different class with the same
        // simple name, so the full name is needed; the String is wrapped in a new StringBuffer and
        // goes to encodeMixed.
        return sama.framework.font.ArabicShaper.encodeMixed(charSet, glyphCodes, new StringBuffer(str));
    }

    @Override
    public final short[] toGlyphs(StringBuffer str) {
        // Passes the caller's StringBuffer itself, not a copy, to encode, together with this
        // object's charSet and glyphCodes.
        return sama.framework.font.ArabicShaper.encode(charSet, glyphCodes, str);
    }
}
