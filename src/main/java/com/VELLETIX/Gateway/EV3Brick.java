package com.VELLETIX.Gateway;

/**
 * Builds and parses EV3 mailbox messages
 *
 */
public class EV3Brick {
    /**
     * Low Byte Signed 8, Offset +128
     */
    byte[] lowByteTable = {
        0, //   0 -> LB 0x00
        (byte) 0xfe, //   1 -> LB 0xfe
        (byte) 0xfc, //   2 -> LB 0xfc
        (byte) 0xfa, //   3 -> LB 0xfa
        (byte) 0xf8, //   4 -> LB 0xf8
        (byte) 0xf6, //   5 -> LB 0xf6
        (byte) 0xf4, //   6 -> LB 0xf4
        (byte) 0xf2, //   7 -> LB 0xf2
        (byte) 0xf0, //   8 -> LB 0xf0
        (byte) 0xee, //   9 -> LB 0xee
        (byte) 0xec, //  10 -> LB 0xec
        (byte) 0xea, //  11 -> LB 0xea
        (byte) 0xe8, //  12 -> LB 0xe8
        (byte) 0xe6, //  13 -> LB 0xe6
        (byte) 0xe4, //  14 -> LB 0xe4
        (byte) 0xe2, //  15 -> LB 0xe2
        (byte) 0xe0, //  16 -> LB 0xe0
        (byte) 0xde, //  17 -> LB 0xde
        (byte) 0xdc, //  18 -> LB 0xdc
        (byte) 0xda, //  19 -> LB 0xda
        (byte) 0xd8, //  20 -> LB 0xd8
        (byte) 0xd6, //  21 -> LB 0xd6
        (byte) 0xd4, //  22 -> LB 0xd4
        (byte) 0xd2, //  23 -> LB 0xd2
        (byte) 0xd0, //  24 -> LB 0xd0
        (byte) 0xce, //  25 -> LB 0xce
        (byte) 0xcc, //  26 -> LB 0xcc
        (byte) 0xca, //  27 -> LB 0xca
        (byte) 0xc8, //  28 -> LB 0xc8
        (byte) 0xc6, //  29 -> LB 0xc6
        (byte) 0xc4, //  30 -> LB 0xc4
        (byte) 0xc2, //  31 -> LB 0xc2
        (byte) 0xc0, //  32 -> LB 0xc0
        (byte) 0xbe, //  33 -> LB 0xbe
        (byte) 0xbc, //  34 -> LB 0xbc
        (byte) 0xba, //  35 -> LB 0xba
        (byte) 0xb8, //  36 -> LB 0xb8
        (byte) 0xb6, //  37 -> LB 0xb6
        (byte) 0xb4, //  38 -> LB 0xb4
        (byte) 0xb2, //  39 -> LB 0xb2
        (byte) 0xb0, //  40 -> LB 0xb0
        (byte) 0xae, //  41 -> LB 0xae
        (byte) 0xac, //  42 -> LB 0xac
        (byte) 0xaa, //  43 -> LB 0xaa
        (byte) 0xa8, //  44 -> LB 0xa8
        (byte) 0xa6, //  45 -> LB 0xa6
        (byte) 0xa4, //  46 -> LB 0xa4
        (byte) 0xa2, //  47 -> LB 0xa2
        (byte) 0xa0, //  48 -> LB 0xa0
        (byte) 0x9e, //  49 -> LB 0x9e
        (byte) 0x9c, //  50 -> LB 0x9c
        (byte) 0x9a, //  51 -> LB 0x9a
        (byte) 0x98, //  52 -> LB 0x98
        (byte) 0x96, //  53 -> LB 0x96
        (byte) 0x94, //  54 -> LB 0x94
        (byte) 0x92, //  55 -> LB 0x92
        (byte) 0x90, //  56 -> LB 0x90
        (byte) 0x8e, //  57 -> LB 0x8e
        (byte) 0x8c, //  58 -> LB 0x8c
        (byte) 0x8a, //  59 -> LB 0x8a
        (byte) 0x88, //  60 -> LB 0x88
        (byte) 0x86, //  61 -> LB 0x86
        (byte) 0x84, //  62 -> LB 0x84
        (byte) 0x82, //  63 -> LB 0x82
        (byte) 0x80, //  64 -> LB 0x80 = -128
        (byte) 0x7c, //  65 -> LB 0x7c =  124
        (byte) 0x78, //  66 -> LB 0x78 =  120
        (byte) 0x74, //  67 -> LB 0x74 =  116
        (byte) 0x70, //  68 -> LB 0x70 =  112
        (byte) 0x6c, //  69 -> LB 0x6c =  108
        (byte) 0x68, //  70 -> LB 0x68 =  104
        (byte) 0x64, //  71 -> LB 0x64 =  100
        (byte) 0x60, //  72 -> LB 0x60 =   96
        (byte) 0x5c, //  73 -> LB 0x5c =   92
        (byte) 0x58, //  74 -> LB 0x58 =   88
        (byte) 0x54, //  75 -> LB 0x54 =   84
        (byte) 0x50, //  76 -> LB 0x50 =   80
        (byte) 0x4c, //  77 -> LB 0x4c =   76
        (byte) 0x48, //  78 -> LB 0x48 =   72
        (byte) 0x44, //  79 -> LB 0x44 =   68
        (byte) 0x40, //  80 -> LB 0x40 =   64
        (byte) 0x3c, //  81 -> LB 0x3c =   60
        (byte) 0x38, //  82 -> LB 0x38 =   56
        (byte) 0x34, //  83 -> LB 0x34 =   52
        (byte) 0x30, //  84 -> LB 0x30 =   48
        (byte) 0x2c, //  85 -> LB 0x2c =   44
        (byte) 0x28, //  86 -> LB 0x28 =   40
        (byte) 0x24, //  87 -> LB 0x24 =   36
        (byte) 0x20, //  88 -> LB 0x20 =   32
        (byte) 0x1c, //  89 -> LB 0x1c =   28
        (byte) 0x18, //  90 -> LB 0x18 =   24
        (byte) 0x14, //  91 -> LB 0x14 =   20
        (byte) 0x10, //  92 -> LB 0x10 =   16
        (byte) 0x0c, //  93 -> LB 0x0c =   12
        (byte) 0x08, //  94 -> LB 0x08 =    8
        (byte) 0x04, //  95 -> LB 0x04 =    4
        0x00, //  96 -> LB 0x00 =    0
        (byte) 0xf8, //  97 -> LB 0xf8
        (byte) 0xf0, //  98 -> LB 0xf0
        (byte) 0xe8, //  99 -> LB 0xe8
        (byte) 0xe0, // 100 -> LB 0xe0
        (byte) 0xd8, // 101 -> LB 0xd8
        (byte) 0xd0, // 102 -> LB 0xd0
        (byte) 0xc8, // 103 -> LB 0xc8
        (byte) 0xc0, // 104 -> LB 0xc0
        (byte) 0xb8, // 105 -> LB 0xb8
        (byte) 0xb0, // 106 -> LB 0xb0
        (byte) 0xa8, // 107 -> LB 0xa8
        (byte) 0xa0, // 108 -> LB 0xa0
        (byte) 0x98, // 109 -> LB 0x98
        (byte) 0x90, // 110 -> LB 0x90
        (byte) 0x88, // 111 -> LB 0x88
        (byte) 0x80, // 112 -> LB 0x80
        0x70, // 113 -> LB 0x70 = 112
        0x60, // 114 -> LB 0x60 =  96
        0x50, // 115 -> LB 0x50 =  80
        0x40, // 116 -> LB 0x40 =  64
        0x30, // 117 -> LB 0x30 =  48
        0x20, // 118 -> LB 0x20 =  32
        0x10, // 119 -> LB 0x10 =  16
        0x00, // 120 -> LB 0x00 =   0
        (byte) 0xe0, // 121 -> LB 0xe0
        (byte) 0xc0, // 122 -> LB 0xc0
        (byte) 0xa0, // 123 -> LB 0xa0
        (byte) 0x80, // 124 -> LB 0x80
        0x40, // 125 -> LB 0x40
        (byte) 0x00, // 126 -> LB 0x00
        (byte) 0x80, // 127 -> LB 0x80
        (byte) 0x00, // 128 -> LB 0x00
        (byte) 0x80, // 129 -> LB 0x80
        0x00, // 130 -> LB 0x00
        0x40, // 131 -> LB 0x40
        (byte) 0x80, // 132 -> LB 0x80
        (byte) 0xa0, // 133 -> LB 0xa0
        (byte) 0xc0, // 134 -> LB 0xc0
        (byte) 0xe0, // 135 -> LB 0xe0
        0x00, // 136 -> LB 0x00
        0x10, // 137 -> LB 0x10
        0x20, // 138 -> LB 0x20
        0x30, // 139 -> LB 0x30
        0x40, // 140 -> LB 0x40
        0x50, // 141 -> LB 0x50
        0x60, // 142 -> LB 0x60
        0x70, // 143 -> LB 0x70
        (byte) 0x80, // 144 -> LB 0x80 = -128
        (byte) 0x88, // 145 -> LB 0x88
        (byte) 0x90, // 146 -> LB 0x90
        (byte) 0x98, // 147 -> LB 0x98
        (byte) 0xa0, // 148 -> LB 0xa0
        (byte) 0xa8, // 149 -> LB 0xa8
        (byte) 0xb0, // 150 -> LB 0xb0
        (byte) 0xb8, // 151 -> LB 0xb8
        (byte) 0xc0, // 152 -> LB 0xc0
        (byte) 0xc8, // 153 -> LB 0xc8
        (byte) 0xd0, // 154 -> LB 0xd0
        (byte) 0xd8, // 155 -> LB 0xd8
        (byte) 0xe0, // 156 -> LB 0xe0
        (byte) 0xe8, // 157 -> LB 0xe8
        (byte) 0xf0, // 158 -> LB 0xf0
        (byte) 0xf8, // 159 -> LB 0xf8
        0x00, // 160 -> LB 0x00
        0x04, // 161 -> LB 0x04
        0x08, // 162 -> LB 0x08
        0x0c, // 163 -> LB 0x0c
        0x10, // 164 -> LB 0x10
        0x14, // 165 -> LB 0x14
        0x18, // 166 -> LB 0x18
        0x1c, // 167 -> LB 0x1c
        0x20, // 168 -> LB 0x20
        0x24, // 169 -> LB 0x24
        0x28, // 170 -> LB 0x28
        0x2c, // 171 -> LB 0x2c
        0x30, // 172 -> LB 0x30
        0x34, // 173 -> LB 0x34
        0x38, // 174 -> LB 0x38
        0x3c, // 175 -> LB 0x3c
        0x40, // 176 -> LB 0x40
        0x44, // 177 -> LB 0x44
        0x48, // 178 -> LB 0x48
        0x4c, // 179 -> LB 0x4c
        0x50, // 180 -> LB 0x50
        0x54, // 181 -> LB 0x54
        0x58, // 182 -> LB 0x58
        0x5c, // 183 -> LB 0x5c
        0x60, // 184 -> LB 0x60
        0x64, // 185 -> LB 0x64
        0x68, // 186 -> LB 0x68
        0x6c, // 187 -> LB 0x6c
        0x70, // 188 -> LB 0x70
        0x74, // 189 -> LB 0x74
        0x78, // 190 -> LB 0x78
        0x7c, // 191 -> LB 0x7c
        (byte) 0x80, // 192 -> LB 0x80 = -128
        (byte) 0x82, // 193 -> LB 0x82
        (byte) 0x84, // 194 -> LB 0x84
        (byte) 0x86, // 195 -> LB 0x86
        (byte) 0x88, // 196 -> LB 0x88
        (byte) 0x8a, // 197 -> LB 0x8a
        (byte) 0x8c, // 198 -> LB 0x8c
        (byte) 0x8e, // 199 -> LB 0x8e
        (byte) 0x90, // 200 -> LB 0x90
        (byte) 0x92, // 201 -> LB 0x92
        (byte) 0x94, // 202 -> LB 0x94
        (byte) 0x96, // 203 -> LB 0x96
        (byte) 0x98, // 204 -> LB 0x98
        (byte) 0x9a, // 205 -> LB 0x9a
        (byte) 0x9c, // 206 -> LB 0x9c
        (byte) 0x9e, // 207 -> LB 0x9e
        (byte) 0xa0, // 208 -> LB 0xa0
        (byte) 0xa2, // 209 -> LB 0xa2
        (byte) 0xa4, // 210 -> LB 0xa4
        (byte) 0xa6, // 211 -> LB 0xa6
        (byte) 0xa8, // 212 -> LB 0xa8
        (byte) 0xaa, // 213 -> LB 0xaa
        (byte) 0xac, // 214 -> LB 0xac
        (byte) 0xae, // 215 -> LB 0xae
        (byte) 0xb0, // 216 -> LB 0xb0
        (byte) 0xb2, // 217 -> LB 0xb2
        (byte) 0xb4, // 218 -> LB 0xb4
        (byte) 0xb6, // 219 -> LB 0xb6
        (byte) 0xb8, // 220 -> LB 0xb8
        (byte) 0xba, // 221 -> LB 0xba
        (byte) 0xbc, // 222 -> LB 0xbc
        (byte) 0xbe, // 223 -> LB 0xbe
        (byte) 0xc0, // 224 -> LB 0xc0
        (byte) 0xc2, // 225 -> LB 0xc2
        (byte) 0xc4, // 226 -> LB 0xc4
        (byte) 0xc6, // 227 -> LB 0xc6
        (byte) 0xc8, // 228 -> LB 0xc8
        (byte) 0xca, // 229 -> LB 0xca
        (byte) 0xcc, // 230 -> LB 0xcc
        (byte) 0xce, // 231 -> LB 0xce
        (byte) 0xd0, // 232 -> LB 0xd0
        (byte) 0xd2, // 233 -> LB 0xd2
        (byte) 0xd4, // 234 -> LB 0xd4
        (byte) 0xd6, // 235 -> LB 0xd6
        (byte) 0xd8, // 236 -> LB 0xd8
        (byte) 0xda, // 237 -> LB 0xda
        (byte) 0xdc, // 238 -> LB 0xdc
        (byte) 0xde, // 239 -> LB 0xde
        (byte) 0xe0, // 240 -> LB 0xe0
        (byte) 0xe2, // 241 -> LB 0xe2
        (byte) 0xe4, // 242 -> LB 0xe4
        (byte) 0xe6, // 243 -> LB 0xe6
        (byte) 0xe8, // 244 -> LB 0xe8
        (byte) 0xea, // 245 -> LB 0xea
        (byte) 0xec, // 246 -> LB 0xec
        (byte) 0xee, // 247 -> LB 0xee
        (byte) 0xf0, // 248 -> LB 0xf0
        (byte) 0xf2, // 249 -> LB 0xf2
        (byte) 0xf4, // 250 -> LB 0xf4
        (byte) 0xf6, // 251 -> LB 0xf6
        (byte) 0xf8, // 252 -> LB 0xf8
        (byte) 0xfa, // 253 -> LB 0xfa
        (byte) 0xfc, // 254 -> LB 0xfc
        (byte) 0xfe, // 255 -> LB 0xfe
    };

    /**
     * High Byte Signed 8, Offset +128
     */
    byte[] highByteTable = {
        (byte) 0xc3, //   0 -> HB 0xc3
        (byte) 0xc2, //   1 -> HB 0xc2
        (byte) 0xc2, //   2 -> HB 0xc2
        (byte) 0xc2, //   3 -> HB 0xc2
        (byte) 0xc2, //   4 -> HB 0xc2
        (byte) 0xc2, //   5 -> HB 0xc2
        (byte) 0xc2, //   6 -> HB 0xc2
        (byte) 0xc2, //   7 -> HB 0xc2
        (byte) 0xc2, //   8 -> HB 0xc2
        (byte) 0xc2, //   9 -> HB 0xc2
        (byte) 0xc2, //  10 -> HB 0xc2
        (byte) 0xc2, //  11 -> HB 0xc2
        (byte) 0xc2, //  12 -> HB 0xc2
        (byte) 0xc2, //  13 -> HB 0xc2
        (byte) 0xc2, //  14 -> HB 0xc2
        (byte) 0xc2, //  15 -> HB 0xc2
        (byte) 0xc2, //  16 -> HB 0xc2
        (byte) 0xc2, //  17 -> HB 0xc2
        (byte) 0xc2, //  18 -> HB 0xc2
        (byte) 0xc2, //  19 -> HB 0xc2
        (byte) 0xc2, //  20 -> HB 0xc2
        (byte) 0xc2, //  21 -> HB 0xc2
        (byte) 0xc2, //  22 -> HB 0xc2
        (byte) 0xc2, //  23 -> HB 0xc2
        (byte) 0xc2, //  24 -> HB 0xc2
        (byte) 0xc2, //  25 -> HB 0xc2
        (byte) 0xc2, //  26 -> HB 0xc2
        (byte) 0xc2, //  27 -> HB 0xc2
        (byte) 0xc2, //  28 -> HB 0xc2
        (byte) 0xc2, //  29 -> HB 0xc2
        (byte) 0xc2, //  30 -> HB 0xc2
        (byte) 0xc2, //  31 -> HB 0xc2
        (byte) 0xc2, //  32 -> HB 0xc2
        (byte) 0xc2, //  33 -> HB 0xc2
        (byte) 0xc2, //  34 -> HB 0xc2
        (byte) 0xc2, //  35 -> HB 0xc2
        (byte) 0xc2, //  36 -> HB 0xc2
        (byte) 0xc2, //  37 -> HB 0xc2
        (byte) 0xc2, //  38 -> HB 0xc2
        (byte) 0xc2, //  39 -> HB 0xc2
        (byte) 0xc2, //  40 -> HB 0xc2
        (byte) 0xc2, //  41 -> HB 0xc2
        (byte) 0xc2, //  42 -> HB 0xc2
        (byte) 0xc2, //  43 -> HB 0xc2
        (byte) 0xc2, //  44 -> HB 0xc2
        (byte) 0xc2, //  45 -> HB 0xc2
        (byte) 0xc2, //  46 -> HB 0xc2
        (byte) 0xc2, //  47 -> HB 0xc2
        (byte) 0xc2, //  48 -> HB 0xc2
        (byte) 0xc2, //  49 -> HB 0xc2
        (byte) 0xc2, //  50 -> HB 0xc2
        (byte) 0xc2, //  51 -> HB 0xc2
        (byte) 0xc2, //  52 -> HB 0xc2
        (byte) 0xc2, //  53 -> HB 0xc2
        (byte) 0xc2, //  54 -> HB 0xc2
        (byte) 0xc2, //  55 -> HB 0xc2
        (byte) 0xc2, //  56 -> HB 0xc2
        (byte) 0xc2, //  57 -> HB 0xc2
        (byte) 0xc2, //  58 -> HB 0xc2
        (byte) 0xc2, //  59 -> HB 0xc2
        (byte) 0xc2, //  60 -> HB 0xc2
        (byte) 0xc2, //  61 -> HB 0xc2
        (byte) 0xc2, //  62 -> HB 0xc2
        (byte) 0xc2, //  63 -> HB 0xc2
        (byte) 0xc2, //  64 -> HB 0xc2
        (byte) 0xc2, //  65 -> HB 0xc2
        (byte) 0xc2, //  66 -> HB 0xc2
        (byte) 0xc2, //  67 -> HB 0xc2
        (byte) 0xc2, //  68 -> HB 0xc2
        (byte) 0xc2, //  69 -> HB 0xc2
        (byte) 0xc2, //  70 -> HB 0xc2
        (byte) 0xc2, //  71 -> HB 0xc2
        (byte) 0xc2, //  72 -> HB 0xc2
        (byte) 0xc2, //  73 -> HB 0xc2
        (byte) 0xc2, //  74 -> HB 0xc2
        (byte) 0xc2, //  75 -> HB 0xc2
        (byte) 0xc2, //  76 -> HB 0xc2
        (byte) 0xc2, //  77 -> HB 0xc2
        (byte) 0xc2, //  78 -> HB 0xc2
        (byte) 0xc2, //  79 -> HB 0xc2
        (byte) 0xc2, //  80 -> HB 0xc2
        (byte) 0xc2, //  81 -> HB 0xc2
        (byte) 0xc2, //  82 -> HB 0xc2
        (byte) 0xc2, //  83 -> HB 0xc2
        (byte) 0xc2, //  84 -> HB 0xc2
        (byte) 0xc2, //  85 -> HB 0xc2
        (byte) 0xc2, //  86 -> HB 0xc2
        (byte) 0xc2, //  87 -> HB 0xc2
        (byte) 0xc2, //  88 -> HB 0xc2
        (byte) 0xc2, //  89 -> HB 0xc2
        (byte) 0xc2, //  90 -> HB 0xc2
        (byte) 0xc2, //  91 -> HB 0xc2
        (byte) 0xc2, //  92 -> HB 0xc2
        (byte) 0xc2, //  93 -> HB 0xc2
        (byte) 0xc2, //  94 -> HB 0xc2
        (byte) 0xc2, //  95 -> HB 0xc2
        (byte) 0xc2, //  96 -> HB 0xc2
        (byte) 0xc1, //  97 -> HB 0xc1
        (byte) 0xc1, //  98 -> HB 0xc1
        (byte) 0xc1, //  99 -> HB 0xc1
        (byte) 0xc1, // 100 -> HB 0xc1
        (byte) 0xc1, // 101 -> HB 0xc1
        (byte) 0xc1, // 102 -> HB 0xc1
        (byte) 0xc1, // 103 -> HB 0xc1
        (byte) 0xc1, // 104 -> HB 0xc1
        (byte) 0xc1, // 105 -> HB 0xc1
        (byte) 0xc1, // 106 -> HB 0xc1
        (byte) 0xc1, // 107 -> HB 0xc1
        (byte) 0xc1, // 108 -> HB 0xc1
        (byte) 0xc1, // 109 -> HB 0xc1
        (byte) 0xc1, // 110 -> HB 0xc1
        (byte) 0xc1, // 111 -> HB 0xc1
        (byte) 0xc1, // 112 -> HB 0xc1
        (byte) 0xc1, // 113 -> HB 0xc1
        (byte) 0xc1, // 114 -> HB 0xc1
        (byte) 0xc1, // 115 -> HB 0xc1
        (byte) 0xc1, // 116 -> HB 0xc1
        (byte) 0xc1, // 117 -> HB 0xc1
        (byte) 0xc1, // 118 -> HB 0xc1
        (byte) 0xc1, // 119 -> HB 0xc1
        (byte) 0xc1, // 120 -> HB 0xc1
        (byte) 0xc0, // 121 -> HB 0xc0
        (byte) 0xc0, // 122 -> HB 0xc0
        (byte) 0xc0, // 123 -> HB 0xc0
        (byte) 0xc0, // 124 -> HB 0xc0
        (byte) 0xc0, // 125 -> HB 0xc0
        (byte) 0xc0, // 126 -> HB 0xc0
        (byte) 0xbf, // 127 -> HB 0xbf
        (byte) 0x00, // 128 -> HB 0x00
        (byte) 0x3f, // 129 -> HB 0x3f
        (byte) 0x40, // 130 -> HB 0x40
        (byte) 0x40, // 131 -> HB 0x40
        (byte) 0x40, // 132 -> HB 0x40
        (byte) 0x40, // 133 -> HB 0x40
        (byte) 0x40, // 134 -> HB 0x40
        (byte) 0x40, // 135 -> HB 0x40
        (byte) 0x41, // 136 -> HB 0x41
        (byte) 0x41, // 137 -> HB 0x41
        (byte) 0x41, // 138 -> HB 0x41
        (byte) 0x41, // 139 -> HB 0x41
        (byte) 0x41, // 140 -> HB 0x41
        (byte) 0x41, // 141 -> HB 0x41
        (byte) 0x41, // 142 -> HB 0x41
        (byte) 0x41, // 143 -> HB 0x41
        (byte) 0x41, // 144 -> HB 0x41
        (byte) 0x41, // 145 -> HB 0x41
        (byte) 0x41, // 146 -> HB 0x41
        (byte) 0x41, // 147 -> HB 0x41
        (byte) 0x41, // 148 -> HB 0x41
        (byte) 0x41, // 149 -> HB 0x41
        (byte) 0x41, // 150 -> HB 0x41
        (byte) 0x41, // 151 -> HB 0x41
        (byte) 0x41, // 152 -> HB 0x41
        (byte) 0x41, // 153 -> HB 0x41
        (byte) 0x41, // 154 -> HB 0x41
        (byte) 0x41, // 155 -> HB 0x41
        (byte) 0x41, // 156 -> HB 0x41
        (byte) 0x41, // 157 -> HB 0x41
        (byte) 0x41, // 158 -> HB 0x41
        (byte) 0x41, // 159 -> HB 0x41
        (byte) 0x42, // 160 -> HB 0x42
        (byte) 0x42, // 161 -> HB 0x42
        (byte) 0x42, // 162 -> HB 0x42
        (byte) 0x42, // 163 -> HB 0x42
        (byte) 0x42, // 164 -> HB 0x42
        (byte) 0x42, // 165 -> HB 0x42
        (byte) 0x42, // 166 -> HB 0x42
        (byte) 0x42, // 167 -> HB 0x42
        (byte) 0x42, // 168 -> HB 0x42
        (byte) 0x42, // 169 -> HB 0x42
        (byte) 0x42, // 170 -> HB 0x42
        (byte) 0x42, // 171 -> HB 0x42
        (byte) 0x42, // 172 -> HB 0x42
        (byte) 0x42, // 173 -> HB 0x42
        (byte) 0x42, // 174 -> HB 0x42
        (byte) 0x42, // 175 -> HB 0x42
        (byte) 0x42, // 176 -> HB 0x42
        (byte) 0x42, // 177 -> HB 0x42
        (byte) 0x42, // 178 -> HB 0x42
        (byte) 0x42, // 179 -> HB 0x42
        (byte) 0x42, // 180 -> HB 0x42
        (byte) 0x42, // 181 -> HB 0x42
        (byte) 0x42, // 182 -> HB 0x42
        (byte) 0x42, // 183 -> HB 0x42
        (byte) 0x42, // 184 -> HB 0x42
        (byte) 0x42, // 185 -> HB 0x42
        (byte) 0x42, // 186 -> HB 0x42
        (byte) 0x42, // 187 -> HB 0x42
        (byte) 0x42, // 188 -> HB 0x42
        (byte) 0x42, // 189 -> HB 0x42
        (byte) 0x42, // 190 -> HB 0x42
        (byte) 0x42, // 191 -> HB 0x42
        (byte) 0x42, // 192 -> HB 0x42
        (byte) 0x42, // 193 -> HB 0x42
        (byte) 0x42, // 194 -> HB 0x42
        (byte) 0x42, // 195 -> HB 0x42
        (byte) 0x42, // 196 -> HB 0x42
        (byte) 0x42, // 197 -> HB 0x42
        (byte) 0x42, // 198 -> HB 0x42
        (byte) 0x42, // 199 -> HB 0x42
        (byte) 0x42, // 200 -> HB 0x42
        (byte) 0x42, // 201 -> HB 0x42
        (byte) 0x42, // 202 -> HB 0x42
        (byte) 0x42, // 203 -> HB 0x42
        (byte) 0x42, // 204 -> HB 0x42
        (byte) 0x42, // 205 -> HB 0x42
        (byte) 0x42, // 206 -> HB 0x42
        (byte) 0x42, // 207 -> HB 0x42
        (byte) 0x42, // 208 -> HB 0x42
        (byte) 0x42, // 209 -> HB 0x42
        (byte) 0x42, // 210 -> HB 0x42
        (byte) 0x42, // 211 -> HB 0x42
        (byte) 0x42, // 212 -> HB 0x42
        (byte) 0x42, // 213 -> HB 0x42
        (byte) 0x42, // 214 -> HB 0x42
        (byte) 0x42, // 215 -> HB 0x42
        (byte) 0x42, // 216 -> HB 0x42
        (byte) 0x42, // 217 -> HB 0x42
        (byte) 0x42, // 218 -> HB 0x42
        (byte) 0x42, // 219 -> HB 0x42
        (byte) 0x42, // 220 -> HB 0x42
        (byte) 0x42, // 221 -> HB 0x42
        (byte) 0x42, // 222 -> HB 0x42
        (byte) 0x42, // 223 -> HB 0x42
        (byte) 0x42, // 224 -> HB 0x42
        (byte) 0x42, // 225 -> HB 0x42
        (byte) 0x42, // 226 -> HB 0x42
        (byte) 0x42, // 227 -> HB 0x42
        (byte) 0x42, // 228 -> HB 0x42
        (byte) 0x42, // 229 -> HB 0x42
        (byte) 0x42, // 230 -> HB 0x42
        (byte) 0x42, // 231 -> HB 0x42
        (byte) 0x42, // 232 -> HB 0x42
        (byte) 0x42, // 233 -> HB 0x42
        (byte) 0x42, // 234 -> HB 0x42
        (byte) 0x42, // 235 -> HB 0x42
        (byte) 0x42, // 236 -> HB 0x42
        (byte) 0x42, // 237 -> HB 0x42
        (byte) 0x42, // 238 -> HB 0x42
        (byte) 0x42, // 239 -> HB 0x42
        (byte) 0x42, // 240 -> HB 0x42
        (byte) 0x42, // 241 -> HB 0x42
        (byte) 0x42, // 242 -> HB 0x42
        (byte) 0x42, // 243 -> HB 0x42
        (byte) 0x42, // 244 -> HB 0x42
        (byte) 0x42, // 245 -> HB 0x42
        (byte) 0x42, // 246 -> HB 0x42
        (byte) 0x42, // 247 -> HB 0x42
        (byte) 0x42, // 248 -> HB 0x42
        (byte) 0x42, // 249 -> HB 0x42
        (byte) 0x42, // 250 -> HB 0x42
        (byte) 0x42, // 251 -> HB 0x42
        (byte) 0x42, // 252 -> HB 0x42
        (byte) 0x42, // 253 -> HB 0x42
        (byte) 0x42, // 254 -> HB 0x42
        (byte) 0x42, // 255 -> HB 0x42
    };

    /**
     * Set once in the constructor. Every send overload builds the complete frame first and hands
     * it over in a single write call.
     */
    BluetoothEV3Service bluetoothService;


    /**
     * Accepts Bluetooth Service for later sending of command messages
     * @param mBluetoothService     Bluetooth communication interface
     */
    EV3Brick(BluetoothEV3Service mBluetoothService) {
        bluetoothService = mBluetoothService;
    }

    /**
     * Receives command message and returns the content to the specified box
     * @param receivedMessage   Received command message
     * @return                  Box output - first element contains box number, all others the information
     */
    public byte[] received(byte[] receivedMessage) {
        //check whether a command has at least 7 bytes; if not, a single zero byte
        if (receivedMessage.length < 7) return new byte[1];

        // Byte 6 holds the name length including its terminating zero, as every send() writes it.
        // The name occupies bytes 7 to 6 + nameLength, the payload length follows at nameLength +
        // 7, and the data starts at nameLength + 9. A failure returns a single zero byte, which
        // callers can tell apart from a result because box number 0 is never accepted.
        int nameLength = receivedMessage[6];
        // The message must reach at least the two payload length bytes before they are read below.
        if (receivedMessage.length < nameLength + 9) return new byte[1];

        //analyze box_id; a single zero byte if not valid
        byte boxNumber = (byte) (receivedMessage[nameLength + 5] - 0x30);
        if (boxNumber > 10 || boxNumber < 1) return new byte[1];

        //Analyze length (unsigned little endian); a single zero byte if not enough data available
        int length = (receivedMessage[nameLength + 7] & 0xff) + ((receivedMessage[nameLength + 8] & 0xff) << 8);
        // The whole payload must be present. Trailing bytes beyond it are ignored.
        if (receivedMessage.length < length + nameLength + 9) return new byte[1];

        // The result holds the box number at index 0 and the payload at 1..length. A four-byte
        // payload starting with 0, or a one-byte payload below 2, gets one extra zero at the end.
        // For example, a payload of 01 gives {box, 1, 0}. Java bytes are signed, so one-byte
        // values 0x80..0xFF also count as "below 2" here.
        byte[] result;
        //Special rule for int32 with a leading zero byte and for Booleans (bytes 0 or 1): one extra trailing zero byte
        if (length == 4 && receivedMessage[nameLength + 9] == 0
                || length == 1 && receivedMessage[nameLength + 9] < 2)
                result = new byte[length + 2];
        else result = new byte[length + 1];

        // A box number outside 1..10 never reaches this point.
        result[0] = boxNumber;
        for (int i = 0; i < length; i++) {
            result[i + 1] = receivedMessage[nameLength + 9 + i];
        }

        if (
                (length == 4 && receivedMessage[nameLength + 9] == 0)   //Special rule for int32
                ||
                        (length == 1 && receivedMessage[nameLength + 9] < 2)    //Special rule for returned Booleans
                ) result[length + 1] = 0;

        return result;
    }

    /**
     * Sends a string to a box
     * @param boxName       Name of box
     * @param messageText   Message text
     */
    public void send(String boxName, String messageText) {
        int i;
        byte[] message = new byte[11 + boxName.length() + messageText.length()];


        // The length field counts every byte after itself, little-endian. For the name "abc" and
        // the text "hi", the array has 11 + 3 + 2 = 16 bytes, so 14 is sent as 0x0E, 0x00.
        message[0] = (byte) ((message.length - 2) & 0xff);
        message[1] = (byte) ((message.length - 2) >> 8);
        message[2] = (byte) 0;
        message[3] = (byte) 0;
        // These two fixed bytes are the same in every send overload and must stay in step with
        // them.
        message[4] = (byte) 0x81;
        message[5] = (byte) 0x9E;
        // The name length includes the terminating zero written after the name. received() expects
        // the same convention when it locates the box digit.
        message[6] = (byte) (boxName.length() + 1);

        int pos = 7;
        // Each char is cast to a byte, so only its low 8 bits are sent.
        for (i = 0; (i < boxName.length()) && (i < 255); i++, pos++) {
            message[pos] = (byte) (boxName.charAt(i));
        }
        message[pos++] = (byte) 0;

        // The text length counts the terminating zero written after the text, so "hi" is sent as
        // 3, 0.
        message[pos++] = (byte) ((messageText.length() + 1) & 0xff);
        message[pos++] = (byte) ((messageText.length() + 1) >> 8);

        for (i = 0; i < messageText.length(); i++, pos++) {
            message[pos] = (byte) (messageText.charAt(i));
        }
        // This terminator is the last byte of the array, so pos ends one past the end.
        message[pos++] = (byte) 0;

        bluetoothService.write(message);
    }

    /**
     * Sends a byte array to a box
     * @param boxName   Name of box
     * @param data      Byte array
     */
    public void send(String boxName, byte[] data) {
        int i;
        byte[] message = new byte[10 + boxName.length() + data.length];

        message[0] = (byte) ((message.length - 2) & 0xff);
        message[1] = (byte) ((message.length - 2) >> 8);
        message[2] = (byte) 0;
        message[3] = (byte) 0;
        message[4] = (byte) 0x81;
        message[5] = (byte) 0x9E;
        message[6] = (byte) (boxName.length() + 1);

        int pos = 7;
        for (i = 0; (i < boxName.length()) && (i < 255); i++, pos++) {
            message[pos] = (byte) (boxName.charAt(i));
        }
        message[pos++] = (byte) 0;

        // Unlike the String overload, this payload length is the raw data length with no
        // terminator added.
        message[pos++] = (byte) (data.length & 0xff);
        message[pos++] = (byte) (data.length >> 8);

        // The data bytes are copied unchanged, with no terminator appended.
        for (i = 0; i < data.length; i++, pos++) {
            message[pos] = data[i];
        }

        bluetoothService.write(message);
    }

    /**
     * Sends a byte value to a box
     * @param boxName       Name of box
     * @param contentValue  Box content
     */
    public void send(String boxName, byte contentValue) {
        int i;
        // The size is 7 header bytes, the name, its terminator, 2 length bytes and 4 payload
        // bytes. For the name "abc" that is 17 bytes, with 15 in the header.
        byte[] message = new byte[14 + boxName.length()];

        message[0] = (byte) ((message.length - 2) & 0xff);
        message[1] = (byte) ((message.length - 2) >> 8);
        message[2] = (byte) 0;
        message[3] = (byte) 0;
        message[4] = (byte) 0x81;
        message[5] = (byte) 0x9E;
        message[6] = (byte) (boxName.length() + 1);

        int pos = 7;
        for (i = 0; (i < boxName.length()) && (i < 255); i++, pos++) {
            message[pos] = (byte) (boxName.charAt(i));
        }
        message[pos++] = (byte) 0;

        //Add special case for int32
        message[pos++] = (byte) 4;
        // Upper byte of the payload length 4. received() treats a four-byte payload with a leading
        // zero byte specially.
        message[pos++] = (byte) 0;
        // The first two of the four payload bytes are always zero. Only the last two come from the
        // tables, low table first.
        message[pos++] = (byte) 0;
        message[pos++] = (byte) 0;

        if (contentValue < -128 || contentValue > 127) {
            message[pos++] = (byte) 0;
            message[pos] = (byte) 0;
        } else {
            // contentValue + 128 maps -128..127 onto table indexes 0..255, the full 256-entry
            // range of both tables. For example, -128 gives index 0, -1 gives 127, 0 gives 128 and
            // 127 gives 255.
            message[pos++] = lowByteTable[contentValue + 128];
            message[pos] = highByteTable[contentValue + 128];
        }

        bluetoothService.write(message);
    }

    /**
     * Sends Boolean value
     * @param boxName       Name of box to send boolean to
     * @param contentValue  Boolean value to send to controller
     */
    public void send(String boxName, boolean contentValue) {
        // The size is 7 header bytes, the name, its terminator, 2 length bytes and 1 value byte.
        // For the name "abc" that is 14 bytes, with 12 in the header.
        int i;
        //Length = 11 + length(boxName)
        byte[] message = new byte[11 + boxName.length()];

        //Set length of instruction
        message[0] = (byte) ((message.length - 2) & 0xff);
        message[1] = (byte) ((message.length - 2) >> 8);

        message[2] = (byte) 0;
        message[3] = (byte) 0;

        message[4] = (byte) 0x81;
        message[5] = (byte) 0x9E;

        //Set length of name
        message[6] = (byte) (boxName.length() + 1);

        //Add name
        int pos = 7;
        for (i = 0; (i < boxName.length()) && (i < 255); i++, pos++) {
            message[pos] = (byte) (boxName.charAt(i));
        }
        message[pos++] = (byte) 0;

        //Add special case for boolean type
        message[pos++] = (byte) 1;
        // Upper byte of the payload length 1. The single value byte follows, and received() treats
        // a one-byte payload of 0 or 1 the same way.
        message[pos++] = (byte) 0;

        //Add value of boolean
        if (contentValue) {
            message[pos] = 1;
        } else {
            message[pos] = 0;
        }

        bluetoothService.write(message);
    }
}
