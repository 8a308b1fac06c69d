/*
 * Builds one shared FontText whose tables turn text into arrays of short values by passing a
 * character list and a form table to ArabicShaper. The private constructor fills three tables
 * once. glyphOffsets is a rising int table that is also installed as the inherited charWidths.
 * glyphForms is a short table, and charset holds the characters the shaper looks up. getInstance
 * and getSharedInstance both create the one instance lazily, so the tables are built on the first
 * call to either. encodeString goes through ArabicShaper.encodeMixed, while toGlyphs and
 * toGlyphsFromString go through ArabicShaper.encode, and all three pass the same charset and
 * glyphForms.
 */
package sama.framework.arabic;

import app.drawing.ScalableBitmap;
import sama.framework.font.ArabicShaper;
import sama.framework.font.FontText;

/**
 * The class is final and its constructor is private, so the only instance is the one cached by the
 * two static accessors.
 */
public final class ArabicCodec3 extends FontText {
  private static ScalableBitmap bitmap = null;
  /**
   * Stays null until the first accessor call; from then on, every call to either accessor returns
   * this same object.
   */
  private static ArabicCodec3 instance = null;
  /**
   * Holds 84 characters, set once in the constructor and passed unchanged to every shaper call.
   */
  private String charset;
  /**
   * Holds 336 entries, which is exactly four for each of the 84 characters in charset, filled once
   * in the constructor.
   */
  private short[] glyphForms;
  /**
   * Holds 177 rising values from 0 to 1271. The largest value in glyphForms is 175, so for any
   * nonnegative entry v of that table, both v and v + 1 are valid indexes here.
   */
  private int[] glyphOffsets;
  private ArabicCodec3() {
    super((byte)12, (byte)0);
    // Index 0 is never assigned and keeps Java's default 0, so the table starts at 0 and rises
    // strictly to 1271 at index 176. The gap between neighbours gives each step's span: entries 0
    // and 1 give 8 - 0 = 8, and entries 1 and 2 give 15 - 8 = 7. The largest gap is 16, from 867
    // to 883 at indexes 120 and 121, and again from 915 to 931 at indexes 124 and 125.
    int[] offsets;
    (offsets = new int[177])[1] = 8;
    offsets[2] = 15;
    offsets[3] = 21;
    offsets[4] = 28;
    offsets[5] = 35;
    offsets[6] = 42;
    offsets[7] = 50;
    offsets[8] = 56;
    offsets[9] = 63;
    offsets[10] = 70;
    offsets[11] = 76;
    offsets[12] = 84;
    offsets[13] = 90;
    offsets[14] = 97;
    offsets[15] = 104;
    offsets[16] = 111;
    offsets[17] = 115;
    offsets[18] = 120;
    offsets[19] = 126;
    offsets[20] = 130;
    offsets[21] = 134;
    offsets[22] = 137;
    offsets[23] = 140;
    offsets[24] = 144;
    offsets[25] = 150;
    offsets[26] = 157;
    offsets[27] = 161;
    offsets[28] = 165;
    offsets[29] = 171;
    offsets[30] = 179;
    offsets[31] = 186;
    offsets[32] = 193;
    offsets[33] = 197;
    offsets[34] = 202;
    offsets[35] = 207;
    offsets[36] = 213;
    offsets[37] = 223;
    offsets[38] = 232;
    offsets[39] = 240;
    offsets[40] = 248;
    offsets[41] = 257;
    offsets[42] = 267;
    offsets[43] = 273;
    offsets[44] = 277;
    offsets[45] = 281;
    offsets[46] = 286;
    offsets[47] = 294;
    offsets[48] = 302;
    offsets[49] = 307;
    offsets[50] = 311;
    offsets[51] = 320;
    offsets[52] = 328;
    offsets[53] = 333;
    offsets[54] = 337;
    offsets[55] = 346;
    offsets[56] = 354;
    offsets[57] = 359;
    offsets[58] = 365;
    offsets[59] = 371;
    offsets[60] = 378;
    offsets[61] = 385;
    offsets[62] = 390;
    offsets[63] = 397;
    offsets[64] = 402;
    offsets[65] = 408;
    offsets[66] = 414;
    offsets[67] = 417;
    offsets[68] = 421;
    offsets[69] = 430;
    offsets[70] = 439;
    offsets[71] = 447;
    offsets[72] = 454;
    offsets[73] = 464;
    offsets[74] = 471;
    offsets[75] = 474;
    offsets[76] = 477;
    offsets[77] = 487;
    offsets[78] = 495;
    offsets[79] = 502;
    offsets[80] = 508;
    offsets[81] = 520;
    offsets[82] = 531;
    offsets[83] = 538;
    offsets[84] = 544;
    offsets[85] = 556;
    offsets[86] = 567;
    offsets[87] = 573;
    offsets[88] = 579;
    offsets[89] = 588;
    offsets[90] = 597;
    offsets[91] = 603;
    offsets[92] = 609;
    offsets[93] = 622;
    offsets[94] = 633;
    offsets[95] = 641;
    offsets[96] = 647;
    offsets[97] = 656;
    offsets[98] = 662;
    offsets[99] = 671;
    offsets[100] = 677;
    offsets[101] = 686;
    offsets[102] = 692;
    offsets[103] = 701;
    offsets[104] = 708;
    offsets[105] = 717;
    offsets[106] = 724;
    offsets[107] = 732;
    offsets[108] = 740;
    offsets[109] = 748;
    offsets[110] = 755;
    offsets[111] = 765;
    offsets[112] = 774;
    offsets[113] = 788;
    offsets[114] = 802;
    offsets[115] = 811;
    offsets[116] = 820;
    offsets[117] = 835;
    offsets[118] = 848;
    offsets[119] = 858;
    offsets[120] = 867;
    offsets[121] = 883;
    offsets[122] = 896;
    offsets[123] = 906;
    offsets[124] = 915;
    offsets[125] = 931;
    offsets[126] = 944;
    offsets[127] = 950;
    offsets[128] = 954;
    offsets[129] = 958;
    offsets[130] = 962;
    offsets[131] = 966;
    offsets[132] = 970;
    offsets[133] = 977;
    offsets[134] = 982;
    offsets[135] = 988;
    offsets[136] = 993;
    offsets[137] = 1000;
    offsets[138] = 1006;
    offsets[139] = 1015;
    offsets[140] = 1021;
    offsets[141] = 1028;
    offsets[142] = 1035;
    offsets[143] = 1043;
    offsets[144] = 1050;
    offsets[145] = 1056;
    offsets[146] = 1063;
    offsets[147] = 1071;
    offsets[148] = 1078;
    offsets[149] = 1085;
    offsets[150] = 1091;
    offsets[151] = 1099;
    offsets[152] = 1106;
    offsets[153] = 1110;
    offsets[154] = 1115;
    offsets[155] = 1127;
    offsets[156] = 1138;
    offsets[157] = 1143;
    offsets[158] = 1148;
    offsets[159] = 1160;
    offsets[160] = 1171;
    offsets[161] = 1176;
    offsets[162] = 1181;
    offsets[163] = 1193;
    offsets[164] = 1204;
    offsets[165] = 1209;
    offsets[166] = 1212;
    offsets[167] = 1224;
    offsets[168] = 1236;
    offsets[169] = 1240;
    offsets[170] = 1244;
    offsets[171] = 1248;
    offsets[172] = 1252;
    offsets[173] = 1257;
    offsets[174] = 1260;
    offsets[175] = 1265;
    offsets[176] = 1271;
    // The same array object also becomes charWidths below, so a write through either field shows
    // in both.
    this.glyphOffsets = offsets;
    // The entries run in rows of four. The first 40 rows (indexes 0 to 159) hold values from 43 to
    // 175. Some of these rows repeat in the pattern a, b, b, a, such as 175, 174, 174, 175, while
    // others list four different values, such as 165, 164, 166, 167. Each of the last 44 rows
    // (indexes 160 to 335) holds 172 three times plus one other value in its fourth slot. That
    // fourth value climbs from 33 to 42 and then counts down from 32.
    short[] forms;
    (forms = new short[336])[0] = 175;
    forms[1] = 174;
    forms[2] = 174;
    forms[3] = 175;
    forms[4] = 173;
    forms[5] = 172;
    forms[6] = 172;
    forms[7] = 173;
    forms[8] = 171;
    forms[9] = 170;
    forms[10] = 170;
    forms[11] = 171;
    forms[12] = 169;
    forms[13] = 168;
    forms[14] = 168;
    forms[15] = 169;
    forms[16] = 165;
    forms[17] = 164;
    forms[18] = 166;
    forms[19] = 167;
    forms[20] = 161;
    forms[21] = 160;
    forms[22] = 162;
    forms[23] = 163;
    forms[24] = 157;
    forms[25] = 156;
    forms[26] = 158;
    forms[27] = 159;
    forms[28] = 153;
    forms[29] = 152;
    forms[30] = 154;
    forms[31] = 155;
    forms[32] = 149;
    forms[33] = 148;
    forms[34] = 150;
    forms[35] = 151;
    forms[36] = 145;
    forms[37] = 144;
    forms[38] = 146;
    forms[39] = 147;
    forms[40] = 141;
    forms[41] = 140;
    forms[42] = 142;
    forms[43] = 143;
    forms[44] = 137;
    forms[45] = 136;
    forms[46] = 138;
    forms[47] = 139;
    forms[48] = 135;
    forms[49] = 134;
    forms[50] = 134;
    forms[51] = 135;
    forms[52] = 133;
    forms[53] = 132;
    forms[54] = 132;
    forms[55] = 133;
    forms[56] = 131;
    forms[57] = 130;
    forms[58] = 130;
    forms[59] = 131;
    forms[60] = 129;
    forms[61] = 128;
    forms[62] = 128;
    forms[63] = 129;
    forms[64] = 127;
    forms[65] = 126;
    forms[66] = 126;
    forms[67] = 127;
    forms[68] = 123;
    forms[69] = 122;
    forms[70] = 124;
    forms[71] = 125;
    forms[72] = 119;
    forms[73] = 118;
    forms[74] = 120;
    forms[75] = 121;
    forms[76] = 115;
    forms[77] = 114;
    forms[78] = 116;
    forms[79] = 117;
    forms[80] = 111;
    forms[81] = 110;
    forms[82] = 112;
    forms[83] = 113;
    forms[84] = 107;
    forms[85] = 106;
    forms[86] = 108;
    forms[87] = 109;
    forms[88] = 103;
    forms[89] = 102;
    forms[90] = 104;
    forms[91] = 105;
    forms[92] = 99;
    forms[93] = 98;
    forms[94] = 100;
    forms[95] = 101;
    forms[96] = 95;
    forms[97] = 94;
    forms[98] = 96;
    forms[99] = 97;
    forms[100] = 91;
    forms[101] = 90;
    forms[102] = 92;
    forms[103] = 93;
    forms[104] = 87;
    forms[105] = 86;
    forms[106] = 88;
    forms[107] = 89;
    forms[108] = 83;
    forms[109] = 82;
    forms[110] = 84;
    forms[111] = 85;
    forms[112] = 79;
    forms[113] = 78;
    forms[114] = 80;
    forms[115] = 81;
    forms[116] = 75;
    forms[117] = 74;
    forms[118] = 76;
    forms[119] = 77;
    forms[120] = 71;
    forms[121] = 70;
    forms[122] = 72;
    forms[123] = 73;
    forms[124] = 67;
    forms[125] = 66;
    forms[126] = 68;
    forms[127] = 69;
    forms[128] = 65;
    forms[129] = 64;
    forms[130] = 64;
    forms[131] = 65;
    forms[132] = 63;
    forms[133] = 62;
    forms[134] = 62;
    forms[135] = 63;
    forms[136] = 59;
    forms[137] = 58;
    forms[138] = 60;
    forms[139] = 61;
    forms[140] = 59;
    forms[141] = 58;
    forms[142] = 57;
    forms[143] = 56;
    forms[144] = 53;
    forms[145] = 52;
    forms[146] = 54;
    forms[147] = 55;
    forms[148] = 49;
    forms[149] = 48;
    forms[150] = 50;
    forms[151] = 51;
    forms[152] = 45;
    forms[153] = 44;
    forms[154] = 46;
    forms[155] = 47;
    forms[156] = 45;
    forms[157] = 44;
    forms[158] = 46;
    forms[159] = 43;
    forms[160] = 172;
    forms[161] = 172;
    forms[162] = 172;
    forms[163] = 33;
    forms[164] = 172;
    forms[165] = 172;
    forms[166] = 172;
    forms[167] = 34;
    forms[168] = 172;
    forms[169] = 172;
    forms[170] = 172;
    forms[171] = 35;
    forms[172] = 172;
    forms[173] = 172;
    forms[174] = 172;
    forms[175] = 36;
    forms[176] = 172;
    forms[177] = 172;
    forms[178] = 172;
    forms[179] = 37;
    forms[180] = 172;
    forms[181] = 172;
    forms[182] = 172;
    forms[183] = 38;
    forms[184] = 172;
    forms[185] = 172;
    forms[186] = 172;
    forms[187] = 39;
    forms[188] = 172;
    forms[189] = 172;
    forms[190] = 172;
    forms[191] = 40;
    forms[192] = 172;
    forms[193] = 172;
    forms[194] = 172;
    forms[195] = 41;
    forms[196] = 172;
    forms[197] = 172;
    forms[198] = 172;
    forms[199] = 42;
    forms[200] = 172;
    forms[201] = 172;
    forms[202] = 172;
    forms[203] = 32;
    forms[204] = 172;
    forms[205] = 172;
    forms[206] = 172;
    forms[207] = 31;
    forms[208] = 172;
    forms[209] = 172;
    forms[210] = 172;
    forms[211] = 30;
    forms[212] = 172;
    forms[213] = 172;
    forms[214] = 172;
    forms[215] = 29;
    forms[216] = 172;
    forms[217] = 172;
    forms[218] = 172;
    forms[219] = 28;
    forms[220] = 172;
    forms[221] = 172;
    forms[222] = 172;
    forms[223] = 27;
    forms[224] = 172;
    forms[225] = 172;
    forms[226] = 172;
    forms[227] = 26;
    forms[228] = 172;
    forms[229] = 172;
    forms[230] = 172;
    forms[231] = 25;
    forms[232] = 172;
    forms[233] = 172;
    forms[234] = 172;
    forms[235] = 24;
    forms[236] = 172;
    forms[237] = 172;
    forms[238] = 172;
    forms[239] = 23;
    forms[240] = 172;
    forms[241] = 172;
    forms[242] = 172;
    forms[243] = 22;
    forms[244] = 172;
    forms[245] = 172;
    forms[246] = 172;
    forms[247] = 21;
    forms[248] = 172;
    forms[249] = 172;
    forms[250] = 172;
    forms[251] = 20;
    forms[252] = 172;
    forms[253] = 172;
    forms[254] = 172;
    forms[255] = 19;
    forms[256] = 172;
    forms[257] = 172;
    forms[258] = 172;
    forms[259] = 18;
    forms[260] = 172;
    forms[261] = 172;
    forms[262] = 172;
    forms[263] = 17;
    forms[264] = 172;
    forms[265] = 172;
    forms[266] = 172;
    forms[267] = 16;
    forms[268] = 172;
    forms[269] = 172;
    forms[270] = 172;
    forms[271] = 15;
    forms[272] = 172;
    forms[273] = 172;
    forms[274] = 172;
    forms[275] = 14;
    forms[276] = 172;
    forms[277] = 172;
    forms[278] = 172;
    forms[279] = 13;
    forms[280] = 172;
    forms[281] = 172;
    forms[282] = 172;
    forms[283] = 12;
    forms[284] = 172;
    forms[285] = 172;
    forms[286] = 172;
    forms[287] = 11;
    forms[288] = 172;
    forms[289] = 172;
    forms[290] = 172;
    forms[291] = 10;
    forms[292] = 172;
    forms[293] = 172;
    forms[294] = 172;
    forms[295] = 9;
    forms[296] = 172;
    forms[297] = 172;
    forms[298] = 172;
    forms[299] = 8;
    forms[300] = 172;
    forms[301] = 172;
    forms[302] = 172;
    forms[303] = 7;
    forms[304] = 172;
    forms[305] = 172;
    forms[306] = 172;
    forms[307] = 6;
    forms[308] = 172;
    forms[309] = 172;
    forms[310] = 172;
    forms[311] = 5;
    forms[312] = 172;
    forms[313] = 172;
    forms[314] = 172;
    forms[315] = 4;
    forms[316] = 172;
    forms[317] = 172;
    forms[318] = 172;
    forms[319] = 3;
    forms[320] = 172;
    forms[321] = 172;
    forms[322] = 172;
    forms[323] = 2;
    forms[324] = 172;
    forms[325] = 172;
    forms[326] = 172;
    forms[327] = 1;
    forms[328] = 172;
    forms[329] = 172;
    forms[330] = 172;
    // Index 331 is skipped, so the fourth slot of that row keeps Java's default 0, which continues
    // the countdown 2, 1 to 0.
    forms[332] = 172;
    forms[333] = 172;
    forms[334] = 172;
    // Fills index 335, the last slot, and is the only negative entry in the table.
    forms[335] = -1;
    this.glyphForms = forms;
    // Holds 84 characters in this order: 40 written as escapes, the ten digits, ten ASCII
    // punctuation marks, ten marks mixing five escapes with five ASCII characters, eight more
    // escapes, and the letters a to f. Since 84 times 4 is 336, the length matches glyphForms at
    // four entries per character.
    this.charset = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u06cc\u064a\u0626\u06210123456789:=-%/[]{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";
    this.charWidths = this.glyphOffsets;
  }
  
  /**
   * Builds the instance on the first call, running the full table setup then. Later calls return
   * the cached object without rebuilding anything.
   */
  public static ArabicCodec3 getInstance() {
    if(instance == null) {
      instance = new ArabicCodec3();
    }
    
    return instance;
  }
  
  /**
   * Uses the same check on the same field as getInstance, so a call to either one returns the
   * object the other created.
   */
  public static ArabicCodec3 getSharedInstance() {
	   if(instance == null) {
	      instance = new ArabicCodec3();
	    }
	    
	    return instance;
	  }
  /**
   * Copies text into a new StringBuffer and sends it to ArabicShaper.encodeMixed, unlike the two
   * toGlyphs methods, which use ArabicShaper.encode. A null text throws NullPointerException from
   * the StringBuffer constructor before the shaper is reached.
   */
  @Override
  public final short[] encodeString(String text) {
    return ArabicShaper.encodeMixed(this.charset, this.glyphForms, new StringBuffer(text));
  }
  
  /**
   * Hands the caller's own buffer to ArabicShaper.encode as it is, without copying it, along with
   * the same charset and glyphForms that encodeString uses.
   */
  @Override
  public final short[] toGlyphs(StringBuffer buffer) {
    return ArabicShaper.encode(this.charset, this.glyphForms, buffer);
  }
  
  /**
   * Wraps text in a fresh StringBuffer and delegates to toGlyphs, so it follows that method's
   * shaper path and returns its result. A null text throws NullPointerException from the
   * StringBuffer constructor before toGlyphs runs.
   */
  @Override
  public final short[] toGlyphsFromString(String text) {
    return this.toGlyphs(new StringBuffer(text));
  }
}
