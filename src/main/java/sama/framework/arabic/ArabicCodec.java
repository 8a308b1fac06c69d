/*
 * Builds a glyph encoder for one font by filling the inherited FontText fields with a fixed
 * character set, a table of four glyph codes per character, a strictly rising offset table and a
 * few control codes, then hands all string conversion to ArabicShaper. The public and private
 * constructors load identical data and differ only in which FontText constructor they call.
 * getInstance creates one object through the private constructor on its first call and returns
 * that same object afterwards. encodeString copies its String into a fresh StringBuffer for
 * ArabicShaper.encodeMixed, while toGlyphs hands the caller's buffer straight to
 * ArabicShaper.encode.
 */
package sama.framework.arabic;

import app.drawing.ScalableBitmap;
import sama.framework.font.ArabicShaper;
import sama.framework.font.FontText;

/**
 * Encodes strings for use with the Arabic font.
 */
public final class ArabicCodec extends FontText {
    private static ScalableBitmap sharedTable = null;
	/**
	 * Holds the object built by getInstance on its first call; objects made with the public
	 * constructor are separate and are never stored here.
	 */
	private static ArabicCodec instance = null; 
	
    /** Glyph offsets handed to the font. */
    private int[] offsets = {
             8, 14, 22, 31, 37,
            45, 52, 59, 65, 73,
            80, 87, 94,100,120,
           132,145,150,159,167,
           176,185,192,198,204,
           218,232,241,249,256,
           269,282,296,302,314,
           327,339,354,366,378,
           392,404,417,430,441,
           447,453,472,490,497,
           505,522,541,549,557,
           574,593,600,611,622,
           634,646,654,668,680,
           693,705,711,717,735,
           750,762,772,786,796,
           804,809,826,841,855,
           868,894,916,931,942,
           968,989, 999,1007,1025,
          1042,1051,1058,1085,1108,
          1119,1131,1146,1165,1177,
          1189,1204,1223,1238,1252,
          1272,1290,1304,1318,1338,
          1356,1377,1396,1429,1460,
          1481,1500,1534,1565,1581,
          1597,1625,1652,1668,1683,
          1712,1738,1751,1762,1774,
          1785,1798,1808,1823,1833,
          1848,1858,1875,1892,1910,
          1933,1951,1968,1986,2009,
          2027,2043,2062,2084,2102,
          2118,2137,2160,2167,2174,
          2198,2221,2227,2234,2259,
          2282,2288,2295,2320,2343,
          2349,2354,2379,2402,2410,
          2415,2424,2431,2439,2445,
          2454,2462,2463,2477,2496,
          2511,2530,2544,2563
    };

    /** Glyph codes for the characters of the charset. */
    private short[] codes;

    /** The charset used to encode a string. */
    private String charset;

    public ArabicCodec() {
        // The offsets initializer runs right after this super call returns and before the rest of
        // the body, so offsets is already filled when it is read further down.
        super((byte) 20);
        
        // The 336 slots are exactly four per charset character, since charset holds 84 characters
        // and 84 × 4 = 336. Group p, meaning slots 4p to 4p+3, lines up with charset position p;
        // ArabicShaper receives both arrays and does the lookup.
        short[] ct = new short[336];
        // Groups take two shapes: some repeat two values as b, a, a, b, like 0x00AF, 0x00AE,
        // 0x00AE, 0x00AF here, while others hold four different values, like 0x00A5, 0x00A4,
        // 0x00A6, 0x00A7 at slots 16 to 19.
        ct[ 0] = 0x00AF; ct[ 1] = 0x00AE; ct[ 2] = 0x00AE; ct[ 3] = 0x00AF;
        ct[ 4] = 0x00AD; ct[ 5] = 0x00AC; ct[ 6] = 0x00AC; ct[ 7] = 0x00AD;
        ct[ 8] = 0x00AB; ct[ 9] = 0x00AA; ct[10] = 0x00AA; ct[11] = 0x00AB;
        ct[12] = 0x00A9; ct[13] = 0x00A8; ct[14] = 0x00A8; ct[15] = 0x00A9;
        ct[16] = 0x00A5; ct[17] = 0x00A4; ct[18] = 0x00A6; ct[19] = 0x00A7;
        ct[20] = 0x00A1; ct[21] = 0x00A0; ct[22] = 0x00A2; ct[23] = 0x00A3;
        ct[24] = 0x009D; ct[25] = 0x009C; ct[26] = 0x009E; ct[27] = 0x009F;
        ct[28] = 0x0099; ct[29] = 0x0098; ct[30] = 0x009A; ct[31] = 0x009B;
        ct[32] = 0x0095; ct[33] = 0x0094; ct[34] = 0x0096; ct[35] = 0x0097;
        ct[36] = 0x0091; ct[37] = 0x0090; ct[38] = 0x0092; ct[39] = 0x0093;
        ct[40] = 0x008D; ct[41] = 0x008C; ct[42] = 0x008E; ct[43] = 0x008F;
        ct[44] = 0x0089; ct[45] = 0x0088; ct[46] = 0x008A; ct[47] = 0x008B;
        ct[48] = 0x0087; ct[49] = 0x0086; ct[50] = 0x0086; ct[51] = 0x0087;
        ct[52] = 0x0085; ct[53] = 0x0084; ct[54] = 0x0084; ct[55] = 0x0085;
        ct[56] = 0x0083; ct[57] = 0x0082; ct[58] = 0x0082; ct[59] = 0x0083;
        ct[60] = 0x0081; ct[61] = 0x0080; ct[62] = 0x0080; ct[63] = 0x0081;
        ct[64] = 0x007F; ct[65] = 0x007E; ct[66] = 0x007E; ct[67] = 0x007F;
        ct[68] = 0x007B; ct[69] = 0x007A; ct[70] = 0x007C; ct[71] = 0x007D;
        ct[72] = 0x0077; ct[73] = 0x0076; ct[74] = 0x0078; ct[75] = 0x0079;
        ct[76] = 0x0073; ct[77] = 0x0072; ct[78] = 0x0074; ct[79] = 0x0075;
        ct[80] = 0x006F; ct[81] = 0x006E; ct[82] = 0x0070; ct[83] = 0x0071;
        ct[84] = 0x006B; ct[85] = 0x006A; ct[86] = 0x006C; ct[87] = 0x006D;
        ct[88] = 0x0067; ct[89] = 0x0066; ct[90] = 0x0068; ct[91] = 0x0069;
        ct[92] = 0x0063; ct[93] = 0x0062; ct[94] = 0x0064; ct[95] = 0x0065;
        ct[96] = 0x005F; ct[97] = 0x005E; ct[98] = 0x0060; ct[99] = 0x0061;
        ct[100] = 0x005B; ct[101] = 0x005A; ct[102] = 0x005C; ct[103] = 0x005D;
        ct[104] = 0x0057; ct[105] = 0x0056; ct[106] = 0x0058; ct[107] = 0x0059;
        ct[108] = 0x0053; ct[109] = 0x0052; ct[110] = 0x0054; ct[111] = 0x0055;
        ct[112] = 0x004F; ct[113] = 0x004E; ct[114] = 0x0050; ct[115] = 0x0051;
        ct[116] = 0x004B; ct[117] = 0x004A; ct[118] = 0x004C; ct[119] = 0x004D;
        ct[120] = 0x0047; ct[121] = 0x0046; ct[122] = 0x0048; ct[123] = 0x0049;
        ct[124] = 0x0043; ct[125] = 0x0042; ct[126] = 0x0044; ct[127] = 0x0045;
        ct[128] = 0x0041; ct[129] = 0x0040; ct[130] = 0x0040; ct[131] = 0x0041;
        ct[132] = 0x003F; ct[133] = 0x003E; ct[134] = 0x003E; ct[135] = 0x003F;
        ct[136] = 0x003B; ct[137] = 0x003A; ct[138] = 0x003C; ct[139] = 0x003D;
        // The first two codes of this group, 0x003B and 0x003A, repeat those of the group at 136
        // to 139, so two charset characters share glyphs in these slots.
        ct[140] = 0x003B; ct[141] = 0x003A; ct[142] = 0x0039; ct[143] = 0x0038;
        ct[144] = 0x0035; ct[145] = 0x0034; ct[146] = 0x0036; ct[147] = 0x0037;
        ct[148] = 0x0031; ct[149] = 0x0030; ct[150] = 0x0032; ct[151] = 0x0033;
        ct[152] = 0x002D; ct[153] = 0x002C; ct[154] = 0x002E; ct[155] = 0x002F;
        // As at 140, this group repeats the first three codes of the group before it and differs
        // only in the last slot.
        ct[156] = 0x002D; ct[157] = 0x002C; ct[158] = 0x002E; ct[159] = 0x002B;
        // From slot 160 on, each group keeps 0x00AC in its first three slots and varies only the
        // fourth. By the four-per-character layout this starts at charset position 40, the digit
        // 0, the first character after the escaped letters.
        ct[160] = 0x00AC; ct[161] = 0x00AC; ct[162] = 0x00AC; ct[163] = 0x0021;
        ct[164] = 0x00AC; ct[165] = 0x00AC; ct[166] = 0x00AC; ct[167] = 0x0022;
        ct[168] = 0x00AC; ct[169] = 0x00AC; ct[170] = 0x00AC; ct[171] = 0x0023;
        ct[172] = 0x00AC; ct[173] = 0x00AC; ct[174] = 0x00AC; ct[175] = 0x0024;
        ct[176] = 0x00AC; ct[177] = 0x00AC; ct[178] = 0x00AC; ct[179] = 0x0025;
        ct[180] = 0x00AC; ct[181] = 0x00AC; ct[182] = 0x00AC; ct[183] = 0x0026;
        ct[184] = 0x00AC; ct[185] = 0x00AC; ct[186] = 0x00AC; ct[187] = 0x0027;
        ct[188] = 0x00AC; ct[189] = 0x00AC; ct[190] = 0x00AC; ct[191] = 0x0028;
        ct[192] = 0x00AC; ct[193] = 0x00AC; ct[194] = 0x00AC; ct[195] = 0x0029;
        ct[196] = 0x00AC; ct[197] = 0x00AC; ct[198] = 0x00AC; ct[199] = 0x002A;
        ct[200] = 0x00AC; ct[201] = 0x00AC; ct[202] = 0x00AC; ct[203] = 0x0020;
        ct[204] = 0x00AC; ct[205] = 0x00AC; ct[206] = 0x00AC; ct[207] = 0x001F;
        ct[208] = 0x00AC; ct[209] = 0x00AC; ct[210] = 0x00AC; ct[211] = 0x001E;
        ct[212] = 0x00AC; ct[213] = 0x00AC; ct[214] = 0x00AC; ct[215] = 0x001D;
        ct[216] = 0x00AC; ct[217] = 0x00AC; ct[218] = 0x00AC; ct[219] = 0x001C;
        ct[220] = 0x00AC; ct[221] = 0x00AC; ct[222] = 0x00AC; ct[223] = 0x001B;
        ct[224] = 0x00AC; ct[225] = 0x00AC; ct[226] = 0x00AC; ct[227] = 0x001A;
        ct[228] = 0x00AC; ct[229] = 0x00AC; ct[230] = 0x00AC; ct[231] = 0x0019;
        ct[232] = 0x00AC; ct[233] = 0x00AC; ct[234] = 0x00AC; ct[235] = 0x0018;
        ct[236] = 0x00AC; ct[237] = 0x00AC; ct[238] = 0x00AC; ct[239] = 0x0017;
        ct[240] = 0x00AC; ct[241] = 0x00AC; ct[242] = 0x00AC; ct[243] = 0x0016;
        ct[244] = 0x00AC; ct[245] = 0x00AC; ct[246] = 0x00AC; ct[247] = 0x0015;
        ct[248] = 0x00AC; ct[249] = 0x00AC; ct[250] = 0x00AC; ct[251] = 0x0014;
        ct[252] = 0x00AC; ct[253] = 0x00AC; ct[254] = 0x00AC; ct[255] = 0x0013;
        ct[256] = 0x00AC; ct[257] = 0x00AC; ct[258] = 0x00AC; ct[259] = 0x0012;
        ct[260] = 0x00AC; ct[261] = 0x00AC; ct[262] = 0x00AC; ct[263] = 0x0011;
        ct[264] = 0x00AC; ct[265] = 0x00AC; ct[266] = 0x00AC; ct[267] = 0x0010;
        ct[268] = 0x00AC; ct[269] = 0x00AC; ct[270] = 0x00AC; ct[271] = 0x000F;
        ct[272] = 0x00AC; ct[273] = 0x00AC; ct[274] = 0x00AC; ct[275] = 0x000E;
        ct[276] = 0x00AC; ct[277] = 0x00AC; ct[278] = 0x00AC; ct[279] = 0x000D;
        ct[280] = 0x00AC; ct[281] = 0x00AC; ct[282] = 0x00AC; ct[283] = 0x000C;
        ct[284] = 0x00AC; ct[285] = 0x00AC; ct[286] = 0x00AC; ct[287] = 0x000B;
        ct[288] = 0x00AC; ct[289] = 0x00AC; ct[290] = 0x00AC; ct[291] = 0x000A;
        ct[292] = 0x00AC; ct[293] = 0x00AC; ct[294] = 0x00AC; ct[295] = 0x0009;
        ct[296] = 0x00AC; ct[297] = 0x00AC; ct[298] = 0x00AC; ct[299] = 0x0008;
        ct[300] = 0x00AC; ct[301] = 0x00AC; ct[302] = 0x00AC; ct[303] = 0x0007;
        ct[304] = 0x00AC; ct[305] = 0x00AC; ct[306] = 0x00AC; ct[307] = 0x0006;
        ct[308] = 0x00AC; ct[309] = 0x00AC; ct[310] = 0x00AC; ct[311] = 0x0005;
        ct[312] = 0x00AC; ct[313] = 0x00AC; ct[314] = 0x00AC; ct[315] = 0x0004;
        ct[316] = 0x00AC; ct[317] = 0x00AC; ct[318] = 0x00AC; ct[319] = 0x0003;
        ct[320] = 0x00AC; ct[321] = 0x00AC; ct[322] = 0x00AC; ct[323] = 0x0002;
        ct[324] = 0x00AC; ct[325] = 0x00AC; ct[326] = 0x00AC; ct[327] = 0x0001;
        ct[328] = 0x00AC; ct[329] = 0x00AC; ct[330] = 0x00AC;
        // The last slot holds -1, which as a short is the bit pattern 0xFFFF and is the only
        // negative value in the table.
        ct[332] = 0x00AC; ct[333] = 0x00AC; ct[334] = 0x00AC; ct[335] = -1;
        // The table is built in a local array and stored once it is complete, so codes is never
        // seen half filled by the assignments below.
        codes = ct;
        
        // The escaped quote counts as a single character, so the string is 84 characters long,
        // which matches the 336 / 4 groups in codes. Inserting, removing or reordering a character
        // shifts every later group and must be mirrored in codes, in both constructors.
        charset = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u06cc\u064a\u0626\u06210123456789:=-%/[]{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";
        
        // offsets holds 184 values that rise strictly from 8 to 2563 with no repeats. This passes
        // the same array object, not a copy, so the field and charWidths stay one array and a
        // change through either is seen by both.
        super.charWidths = offsets;
        // Set only after codes, charset and charWidths have been assigned.
        super.ready = true;
        // Each control code below also occurs as a value inside codes: 0x004B at slot 116 and
        // 0x004A at slot 117. A glyph array can therefore hold these numbers from letters as well
        // as from spaces and new lines.
        super.spaceCode = 0x004B;
        super.newlineCode = 0x004A;
        // 0x00A8 also fills codes slots 13 and 14.
        super.tabCode = 0x00A8;
        // 0x00AC is the value that fills the first three slots of every group from 160 on, and
        // several slots before that.
        super.joinCode = 0x00AC;
        // 0x0008 also appears in codes at slot 299.
        super.breakCode = 0x0008;
        super.maxWidth = 177;
    }

    /** Constructor used for the shared instance. */
    private ArabicCodec(byte tag) {
        // The only difference from the public constructor is this two-argument FontText call;
        // every table and field set below is the same.
        super((byte) 20, (byte) 0);
        
        // The same table as in the public constructor. An edit made in only one copy would make
        // the shared instance from getInstance encode differently from objects built with new.
        short[] ct = new short[336];
        ct[ 0] = 0x00AF; ct[ 1] = 0x00AE; ct[ 2] = 0x00AE; ct[ 3] = 0x00AF;
        ct[ 4] = 0x00AD; ct[ 5] = 0x00AC; ct[ 6] = 0x00AC; ct[ 7] = 0x00AD;
        ct[ 8] = 0x00AB; ct[ 9] = 0x00AA; ct[10] = 0x00AA; ct[11] = 0x00AB;
        ct[12] = 0x00A9; ct[13] = 0x00A8; ct[14] = 0x00A8; ct[15] = 0x00A9;
        ct[16] = 0x00A5; ct[17] = 0x00A4; ct[18] = 0x00A6; ct[19] = 0x00A7;
        ct[20] = 0x00A1; ct[21] = 0x00A0; ct[22] = 0x00A2; ct[23] = 0x00A3;
        ct[24] = 0x009D; ct[25] = 0x009C; ct[26] = 0x009E; ct[27] = 0x009F;
        ct[28] = 0x0099; ct[29] = 0x0098; ct[30] = 0x009A; ct[31] = 0x009B;
        ct[32] = 0x0095; ct[33] = 0x0094; ct[34] = 0x0096; ct[35] = 0x0097;
        ct[36] = 0x0091; ct[37] = 0x0090; ct[38] = 0x0092; ct[39] = 0x0093;
        ct[40] = 0x008D; ct[41] = 0x008C; ct[42] = 0x008E; ct[43] = 0x008F;
        ct[44] = 0x0089; ct[45] = 0x0088; ct[46] = 0x008A; ct[47] = 0x008B;
        ct[48] = 0x0087; ct[49] = 0x0086; ct[50] = 0x0086; ct[51] = 0x0087;
        ct[52] = 0x0085; ct[53] = 0x0084; ct[54] = 0x0084; ct[55] = 0x0085;
        ct[56] = 0x0083; ct[57] = 0x0082; ct[58] = 0x0082; ct[59] = 0x0083;
        ct[60] = 0x0081; ct[61] = 0x0080; ct[62] = 0x0080; ct[63] = 0x0081;
        ct[64] = 0x007F; ct[65] = 0x007E; ct[66] = 0x007E; ct[67] = 0x007F;
        ct[68] = 0x007B; ct[69] = 0x007A; ct[70] = 0x007C; ct[71] = 0x007D;
        ct[72] = 0x0077; ct[73] = 0x0076; ct[74] = 0x0078; ct[75] = 0x0079;
        ct[76] = 0x0073; ct[77] = 0x0072; ct[78] = 0x0074; ct[79] = 0x0075;
        ct[80] = 0x006F; ct[81] = 0x006E; ct[82] = 0x0070; ct[83] = 0x0071;
        ct[84] = 0x006B; ct[85] = 0x006A; ct[86] = 0x006C; ct[87] = 0x006D;
        ct[88] = 0x0067; ct[89] = 0x0066; ct[90] = 0x0068; ct[91] = 0x0069;
        ct[92] = 0x0063; ct[93] = 0x0062; ct[94] = 0x0064; ct[95] = 0x0065;
        ct[96] = 0x005F; ct[97] = 0x005E; ct[98] = 0x0060; ct[99] = 0x0061;
        ct[100] = 0x005B; ct[101] = 0x005A; ct[102] = 0x005C; ct[103] = 0x005D;
        ct[104] = 0x0057; ct[105] = 0x0056; ct[106] = 0x0058; ct[107] = 0x0059;
        ct[108] = 0x0053; ct[109] = 0x0052; ct[110] = 0x0054; ct[111] = 0x0055;
        ct[112] = 0x004F; ct[113] = 0x004E; ct[114] = 0x0050; ct[115] = 0x0051;
        ct[116] = 0x004B; ct[117] = 0x004A; ct[118] = 0x004C; ct[119] = 0x004D;
        ct[120] = 0x0047; ct[121] = 0x0046; ct[122] = 0x0048; ct[123] = 0x0049;
        ct[124] = 0x0043; ct[125] = 0x0042; ct[126] = 0x0044; ct[127] = 0x0045;
        ct[128] = 0x0041; ct[129] = 0x0040; ct[130] = 0x0040; ct[131] = 0x0041;
        ct[132] = 0x003F; ct[133] = 0x003E; ct[134] = 0x003E; ct[135] = 0x003F;
        ct[136] = 0x003B; ct[137] = 0x003A; ct[138] = 0x003C; ct[139] = 0x003D;
        ct[140] = 0x003B; ct[141] = 0x003A; ct[142] = 0x0039; ct[143] = 0x0038;
        ct[144] = 0x0035; ct[145] = 0x0034; ct[146] = 0x0036; ct[147] = 0x0037;
        ct[148] = 0x0031; ct[149] = 0x0030; ct[150] = 0x0032; ct[151] = 0x0033;
        ct[152] = 0x002D; ct[153] = 0x002C; ct[154] = 0x002E; ct[155] = 0x002F;
        ct[156] = 0x002D; ct[157] = 0x002C; ct[158] = 0x002E; ct[159] = 0x002B;
        ct[160] = 0x00AC; ct[161] = 0x00AC; ct[162] = 0x00AC; ct[163] = 0x0021;
        ct[164] = 0x00AC; ct[165] = 0x00AC; ct[166] = 0x00AC; ct[167] = 0x0022;
        ct[168] = 0x00AC; ct[169] = 0x00AC; ct[170] = 0x00AC; ct[171] = 0x0023;
        ct[172] = 0x00AC; ct[173] = 0x00AC; ct[174] = 0x00AC; ct[175] = 0x0024;
        ct[176] = 0x00AC; ct[177] = 0x00AC; ct[178] = 0x00AC; ct[179] = 0x0025;
        ct[180] = 0x00AC; ct[181] = 0x00AC; ct[182] = 0x00AC; ct[183] = 0x0026;
        ct[184] = 0x00AC; ct[185] = 0x00AC; ct[186] = 0x00AC; ct[187] = 0x0027;
        ct[188] = 0x00AC; ct[189] = 0x00AC; ct[190] = 0x00AC; ct[191] = 0x0028;
        ct[192] = 0x00AC; ct[193] = 0x00AC; ct[194] = 0x00AC; ct[195] = 0x0029;
        ct[196] = 0x00AC; ct[197] = 0x00AC; ct[198] = 0x00AC; ct[199] = 0x002A;
        ct[200] = 0x00AC; ct[201] = 0x00AC; ct[202] = 0x00AC; ct[203] = 0x0020;
        ct[204] = 0x00AC; ct[205] = 0x00AC; ct[206] = 0x00AC; ct[207] = 0x001F;
        ct[208] = 0x00AC; ct[209] = 0x00AC; ct[210] = 0x00AC; ct[211] = 0x001E;
        ct[212] = 0x00AC; ct[213] = 0x00AC; ct[214] = 0x00AC; ct[215] = 0x001D;
        ct[216] = 0x00AC; ct[217] = 0x00AC; ct[218] = 0x00AC; ct[219] = 0x001C;
        ct[220] = 0x00AC; ct[221] = 0x00AC; ct[222] = 0x00AC; ct[223] = 0x001B;
        ct[224] = 0x00AC; ct[225] = 0x00AC; ct[226] = 0x00AC; ct[227] = 0x001A;
        ct[228] = 0x00AC; ct[229] = 0x00AC; ct[230] = 0x00AC; ct[231] = 0x0019;
        ct[232] = 0x00AC; ct[233] = 0x00AC; ct[234] = 0x00AC; ct[235] = 0x0018;
        ct[236] = 0x00AC; ct[237] = 0x00AC; ct[238] = 0x00AC; ct[239] = 0x0017;
        ct[240] = 0x00AC; ct[241] = 0x00AC; ct[242] = 0x00AC; ct[243] = 0x0016;
        ct[244] = 0x00AC; ct[245] = 0x00AC; ct[246] = 0x00AC; ct[247] = 0x0015;
        ct[248] = 0x00AC; ct[249] = 0x00AC; ct[250] = 0x00AC; ct[251] = 0x0014;
        ct[252] = 0x00AC; ct[253] = 0x00AC; ct[254] = 0x00AC; ct[255] = 0x0013;
        ct[256] = 0x00AC; ct[257] = 0x00AC; ct[258] = 0x00AC; ct[259] = 0x0012;
        ct[260] = 0x00AC; ct[261] = 0x00AC; ct[262] = 0x00AC; ct[263] = 0x0011;
        ct[264] = 0x00AC; ct[265] = 0x00AC; ct[266] = 0x00AC; ct[267] = 0x0010;
        ct[268] = 0x00AC; ct[269] = 0x00AC; ct[270] = 0x00AC; ct[271] = 0x000F;
        ct[272] = 0x00AC; ct[273] = 0x00AC; ct[274] = 0x00AC; ct[275] = 0x000E;
        ct[276] = 0x00AC; ct[277] = 0x00AC; ct[278] = 0x00AC; ct[279] = 0x000D;
        ct[280] = 0x00AC; ct[281] = 0x00AC; ct[282] = 0x00AC; ct[283] = 0x000C;
        ct[284] = 0x00AC; ct[285] = 0x00AC; ct[286] = 0x00AC; ct[287] = 0x000B;
        ct[288] = 0x00AC; ct[289] = 0x00AC; ct[290] = 0x00AC; ct[291] = 0x000A;
        ct[292] = 0x00AC; ct[293] = 0x00AC; ct[294] = 0x00AC; ct[295] = 0x0009;
        ct[296] = 0x00AC; ct[297] = 0x00AC; ct[298] = 0x00AC; ct[299] = 0x0008;
        ct[300] = 0x00AC; ct[301] = 0x00AC; ct[302] = 0x00AC; ct[303] = 0x0007;
        ct[304] = 0x00AC; ct[305] = 0x00AC; ct[306] = 0x00AC; ct[307] = 0x0006;
        ct[308] = 0x00AC; ct[309] = 0x00AC; ct[310] = 0x00AC; ct[311] = 0x0005;
        ct[312] = 0x00AC; ct[313] = 0x00AC; ct[314] = 0x00AC; ct[315] = 0x0004;
        ct[316] = 0x00AC; ct[317] = 0x00AC; ct[318] = 0x00AC; ct[319] = 0x0003;
        ct[320] = 0x00AC; ct[321] = 0x00AC; ct[322] = 0x00AC; ct[323] = 0x0002;
        ct[324] = 0x00AC; ct[325] = 0x00AC; ct[326] = 0x00AC; ct[327] = 0x0001;
        ct[328] = 0x00AC; ct[329] = 0x00AC; ct[330] = 0x00AC;
        ct[332] = 0x00AC; ct[333] = 0x00AC; ct[334] = 0x00AC; ct[335] = -1;
        // Stored after the table is fully built, as in the public constructor.
        codes = ct;
        
        // Must stay identical to the charset in the public constructor and aligned with the codes
        // groups above.
        charset = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u06cc\u064a\u0626\u06210123456789:=-%/[]{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";
        
        // Shares the offsets array by reference here too; ready is set only after codes, charset
        // and charWidths, as in the other constructor.
        super.charWidths = offsets;
        super.ready = true;
        super.spaceCode = 0x004B;
        super.newlineCode = 0x004A;
        super.tabCode = 0x00A8;
        super.joinCode = 0x00AC;
        super.breakCode = 0x0008;
        super.maxWidth = 177;
    }
    
    /** Returns a character codec instance. */
    public static ArabicCodec getInstance() {
    	// The object is created on the first call only, so the private constructor's tables are
    	// built once and every later call skips them.
    	if (instance == null) {
    		// Uses the private constructor; the byte passed here is not read by it.
    		instance = new ArabicCodec((byte) 0);
    	}
    	// Every call after the first returns this same object, so any state it holds is shared by
    	// all callers of getInstance.
    	return instance;
    }
    
    /**
     * Encodes a string.
     * @param s the string to encode.
     * @return the encoded string.
     */
    @Override
    public final short[] encodeString(String s) {
        // The String is wrapped in a new StringBuffer, so the text ArabicShaper receives is always
        // a fresh buffer the caller never holds. A null s throws NullPointerException in the
        // StringBuffer constructor before ArabicShaper runs. This path calls encodeMixed, while
        // toGlyphs calls encode, so the two methods can return different glyphs for the same text.
        return ArabicShaper.encodeMixed(charset,codes,new StringBuffer(s));
    }
    
    /**
     * Encodes a string.
     * @param s the string to encode.
     * @return the encoded string.
     */
    @Override
    public final short[] toGlyphs(StringBuffer s) {
        // The caller's buffer is passed through as is, not copied as in encodeString, so any
        // change ArabicShaper.encode makes to it is visible to the caller afterwards.
        return ArabicShaper.encode(charset,codes,s);
    }
}
