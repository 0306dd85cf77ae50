/*
 * Holds view id values in public static int fields so code can look views up by field name. A long
 * run of fields is set to fixed numeric literals, and the rest are copied from R.id when the class
 * is first initialized. No field is final, so any code can reassign one and every later reader
 * sees that value. For the same reason no field here is a constant expression or usable as a
 * switch case label.
 */
package app.di;

import nl.streamgroup.telesat.R;

public final class ViewIds {
  /**
   * Each literal field holds exactly the number written in its initializer and does not follow
   * R.id. It keeps that value until other code assigns a new one.
   */
  public static int view7f0a007d = 2131361917;
  
  public static int view7f0a0104 = 2131362052;
  
  public static int view7f0a016c = 2131362156;
  
  public static int view7f0a01fd = 2131362301;
  
  public static int view7f0a0280 = 2131362432;
  
  public static int view7f0a02ec = 2131362540;
  
  public static int view7f0a03b0 = 2131362736;
  
  public static int view7f0a03fe = 2131362814;
  
  public static int view7f0a045e = 2131362910;
  
  public static int view7f0a04cd = 2131363021;
  
  public static int view7f0a0543 = 2131363139;
  
  public static int view7f0a0082 = 2131361922;
  
  public static int view7f0a0109 = 2131362057;
  
  public static int view7f0a016d = 2131362157;
  
  public static int view7f0a01ff = 2131362303;
  
  public static int view7f0a0281 = 2131362433;
  
  public static int view7f0a02ed = 2131362541;
  
  public static int view7f0a03b1 = 2131362737;
  
  public static int view7f0a03ff = 2131362815;
  
  public static int view7f0a0462 = 2131362914;
  
  public static int view7f0a04d6 = 2131363030;
  
  public static int view7f0a054a = 2131363146;
  
  public static int view7f0a0083 = 2131361923;
  
  public static int view7f0a010a = 2131362058;
  
  public static int view7f0a016e = 2131362158;
  
  public static int view7f0a0200 = 2131362304;
  
  public static int view7f0a0282 = 2131362434;
  
  public static int view7f0a02ee = 2131362542;
  
  public static int view7f0a03b2 = 2131362738;
  
  public static int view7f0a0401 = 2131362817;
  
  public static int view7f0a0463 = 2131362915;
  
  public static int view7f0a04d9 = 2131363033;
  
  public static int view7f0a054d = 2131363149;
  
  public static int view7f0a0084 = 2131361924;
  
  public static int view7f0a010b = 2131362059;
  
  public static int view7f0a016f = 2131362159;
  
  public static int view7f0a0201 = 2131362305;
  
  public static int view7f0a0284 = 2131362436;
  
  public static int view7f0a02ef = 2131362543;
  
  public static int view7f0a03b7 = 2131362743;
  
  public static int view7f0a0402 = 2131362818;
  
  public static int view7f0a0464 = 2131362916;
  
  public static int view7f0a04dd = 2131363037;
  
  public static int view7f0a054e = 2131363150;
  
  public static int view7f0a0085 = 2131361925;
  
  public static int view7f0a010f = 2131362063;
  
  public static int view7f0a0170 = 2131362160;
  
  public static int view7f0a0206 = 2131362310;
  
  public static int view7f0a0285 = 2131362437;
  
  public static int view7f0a02f0 = 2131362544;
  
  public static int view7f0a03b9 = 2131362745;
  
  public static int view7f0a0405 = 2131362821;
  
  public static int view7f0a0465 = 2131362917;
  
  public static int view7f0a04de = 2131363038;
  
  public static int view7f0a0550 = 2131363152;
  
  public static int view7f0a0086 = 2131361926;
  
  public static int view7f0a0111 = 2131362065;
  
  public static int view7f0a0171 = 2131362161;
  
  public static int view7f0a0207 = 2131362311;
  
  public static int view7f0a0289 = 2131362441;
  
  public static int view7f0a02f1 = 2131362545;
  
  public static int view7f0a03bb = 2131362747;
  
  public static int view7f0a0406 = 2131362822;
  
  public static int view7f0a0466 = 2131362918;
  
  public static int view7f0a04e0 = 2131363040;
  
  public static int view7f0a0551 = 2131363153;
  
  public static int view7f0a0087 = 2131361927;
  
  public static int view7f0a0112 = 2131362066;
  
  public static int view7f0a0173 = 2131362163;
  
  public static int view7f0a0208 = 2131362312;
  
  public static int view7f0a028c = 2131362444;
  
  public static int view7f0a02f3 = 2131362547;
  
  public static int view7f0a03bc = 2131362748;
  
  public static int view7f0a0409 = 2131362825;
  
  public static int view7f0a0467 = 2131362919;
  
  public static int view7f0a04e1 = 2131363041;
  
  public static int view7f0a0552 = 2131363154;
  
  public static int view7f0a0088 = 2131361928;
  
  public static int view7f0a0114 = 2131362068;
  
  public static int view7f0a0174 = 2131362164;
  
  public static int view7f0a0209 = 2131362313;
  
  public static int view7f0a0293 = 2131362451;
  
  public static int view7f0a02f4 = 2131362548;
  
  public static int view7f0a03bf = 2131362751;
  
  public static int view7f0a040a = 2131362826;
  
  public static int view7f0a0468 = 2131362920;
  
  public static int view7f0a04e4 = 2131363044;
  
  public static int view7f0a0553 = 2131363155;
  
  public static int view7f0a0089 = 2131361929;
  
  public static int view7f0a0115 = 2131362069;
  
  public static int view7f0a0175 = 2131362165;
  
  public static int view7f0a020b = 2131362315;
  
  public static int view7f0a0296 = 2131362454;
  
  public static int view7f0a02f5 = 2131362549;
  
  public static int view7f0a03c2 = 2131362754;
  
  public static int view7f0a040b = 2131362827;
  
  public static int view7f0a0469 = 2131362921;
  
  public static int view7f0a04e5 = 2131363045;
  
  public static int view7f0a0554 = 2131363156;
  
  public static int view7f0a008a = 2131361930;
  
  public static int view7f0a0118 = 2131362072;
  
  public static int view7f0a0176 = 2131362166;
  
  public static int view7f0a020c = 2131362316;
  
  public static int view7f0a029a = 2131362458;
  
  public static int view7f0a02f7 = 2131362551;
  
  public static int view7f0a03c3 = 2131362755;
  
  public static int view7f0a040c = 2131362828;
  
  public static int view7f0a046a = 2131362922;
  
  public static int view7f0a04e6 = 2131363046;
  
  public static int view7f0a0555 = 2131363157;
  
  public static int view7f0a008b = 2131361931;
  
  public static int view7f0a0119 = 2131362073;
  
  public static int view7f0a0177 = 2131362167;
  
  public static int view7f0a020d = 2131362317;
  
  public static int view7f0a029b = 2131362459;
  
  public static int view7f0a02f8 = 2131362552;
  
  public static int view7f0a03c9 = 2131362761;
  
  public static int view7f0a040d = 2131362829;
  
  public static int view7f0a046b = 2131362923;
  
  public static int view7f0a04e7 = 2131363047;
  
  public static int view7f0a0560 = 2131363168;
  
  public static int view7f0a008d = 2131361933;
  
  public static int view7f0a011c = 2131362076;
  
  public static int view7f0a0178 = 2131362168;
  
  public static int view7f0a0217 = 2131362327;
  
  public static int view7f0a029c = 2131362460;
  
  public static int view7f0a02f9 = 2131362553;
  
  public static int view7f0a03ca = 2131362762;
  
  public static int view7f0a040f = 2131362831;
  
  public static int view7f0a046c = 2131362924;
  
  public static int view7f0a04e9 = 2131363049;
  
  public static int view7f0a0561 = 2131363169;
  
  public static int view7f0a008e = 2131361934;
  
  public static int view7f0a011f = 2131362079;
  
  public static int view7f0a0179 = 2131362169;
  
  public static int view7f0a0218 = 2131362328;
  
  public static int view7f0a029d = 2131362461;
  
  public static int view7f0a02fa = 2131362554;
  
  public static int view7f0a03cb = 2131362763;
  
  public static int view7f0a0410 = 2131362832;
  
  public static int view7f0a046d = 2131362925;
  
  public static int view7f0a04ea = 2131363050;
  
  public static int view7f0a0563 = 2131363171;
  
  public static int view7f0a008f = 2131361935;
  
  public static int view7f0a0120 = 2131362080;
  
  public static int view7f0a017a = 2131362170;
  
  public static int view7f0a021c = 2131362332;
  
  public static int view7f0a029e = 2131362462;
  
  public static int view7f0a02fb = 2131362555;
  
  public static int view7f0a03cc = 2131362764;
  
  public static int view7f0a0411 = 2131362833;
  
  public static int view7f0a046f = 2131362927;
  
  public static int view7f0a04eb = 2131363051;
  
  public static int view7f0a0566 = 2131363174;
  
  public static int view7f0a0090 = 2131361936;
  
  public static int view7f0a0122 = 2131362082;
  
  public static int view7f0a017c = 2131362172;
  
  public static int view7f0a021d = 2131362333;
  
  public static int view7f0a029f = 2131362463;
  
  public static int view7f0a0305 = 2131362565;
  
  public static int view7f0a03cd = 2131362765;
  
  public static int view7f0a0414 = 2131362836;
  
  public static int view7f0a0470 = 2131362928;
  
  public static int view7f0a04ec = 2131363052;
  
  public static int view7f0a0567 = 2131363175;
  
  public static int view7f0a0091 = 2131361937;
  
  public static int view7f0a0125 = 2131362085;
  
  public static int view7f0a017d = 2131362173;
  
  public static int view7f0a021e = 2131362334;
  
  public static int view7f0a02a0 = 2131362464;
  
  public static int view7f0a0306 = 2131362566;
  
  public static int view7f0a03ce = 2131362766;
  
  public static int view7f0a0415 = 2131362837;
  
  public static int view7f0a0471 = 2131362929;
  
  public static int view7f0a04ed = 2131363053;
  
  public static int view7f0a0568 = 2131363176;
  
  public static int view7f0a0093 = 2131361939;
  
  public static int view7f0a0127 = 2131362087;
  
  public static int view7f0a017e = 2131362174;
  
  public static int view7f0a0220 = 2131362336;
  
  public static int view7f0a02a1 = 2131362465;
  
  public static int view7f0a0308 = 2131362568;
  
  public static int view7f0a03cf = 2131362767;
  
  public static int view7f0a0418 = 2131362840;
  
  public static int view7f0a0472 = 2131362930;
  
  public static int view7f0a04ef = 2131363055;
  
  public static int view7f0a0569 = 2131363177;
  
  public static int view7f0a0094 = 2131361940;
  
  public static int view7f0a0129 = 2131362089;
  
  public static int view7f0a017f = 2131362175;
  
  public static int view7f0a0221 = 2131362337;
  
  public static int view7f0a02a2 = 2131362466;
  
  public static int view7f0a0309 = 2131362569;
  
  public static int view7f0a03d0 = 2131362768;
  
  public static int view7f0a0419 = 2131362841;
  
  public static int view7f0a0473 = 2131362931;
  
  public static int view7f0a04f4 = 2131363060;
  
  public static int view7f0a056d = 2131363181;
  
  public static int view7f0a009a = 2131361946;
  
  public static int view7f0a012a = 2131362090;
  
  public static int view7f0a0180 = 2131362176;
  
  public static int view7f0a0222 = 2131362338;
  
  public static int view7f0a02a4 = 2131362468;
  
  public static int view7f0a035f = 2131362655;
  
  public static int view7f0a03d1 = 2131362769;
  
  public static int view7f0a041b = 2131362843;
  
  public static int view7f0a0475 = 2131362933;
  
  public static int view7f0a0502 = 2131363074;
  
  public static int view7f0a0572 = 2131363186;
  
  public static int view7f0a00a1 = 2131361953;
  
  public static int view7f0a012b = 2131362091;
  
  public static int view7f0a0181 = 2131362177;
  
  public static int view7f0a0223 = 2131362339;
  
  public static int view7f0a02a5 = 2131362469;
  
  public static int view7f0a0360 = 2131362656;
  
  public static int view7f0a03d2 = 2131362770;
  
  public static int view7f0a041c = 2131362844;
  
  public static int view7f0a0476 = 2131362934;
  
  public static int view7f0a0503 = 2131363075;
  
  public static int view7f0a0573 = 2131363187;
  
  public static int view7f0a00a2 = 2131361954;
  
  public static int view7f0a012e = 2131362094;
  
  public static int view7f0a018a = 2131362186;
  
  public static int view7f0a0224 = 2131362340;
  
  public static int view7f0a02a6 = 2131362470;
  
  public static int view7f0a0361 = 2131362657;
  
  public static int view7f0a03d3 = 2131362771;
  
  public static int view7f0a041e = 2131362846;
  
  public static int view7f0a0477 = 2131362935;
  
  public static int view7f0a0505 = 2131363077;
  
  public static int view7f0a0577 = 2131363191;
  
  public static int view7f0a00a6 = 2131361958;
  
  public static int view7f0a012f = 2131362095;
  
  public static int view7f0a018d = 2131362189;
  
  public static int view7f0a0225 = 2131362341;
  
  public static int view7f0a02a7 = 2131362471;
  
  public static int view7f0a0362 = 2131362658;
  
  public static int view7f0a03d4 = 2131362772;
  
  public static int view7f0a041f = 2131362847;
  
  public static int view7f0a0479 = 2131362937;
  
  public static int view7f0a0506 = 2131363078;
  
  public static int view7f0a0579 = 2131363193;
  
  public static int view7f0a00a7 = 2131361959;
  
  public static int view7f0a0133 = 2131362099;
  
  public static int view7f0a018e = 2131362190;
  
  public static int view7f0a0227 = 2131362343;
  
  public static int view7f0a02a8 = 2131362472;
  
  public static int view7f0a036a = 2131362666;
  
  public static int view7f0a03d5 = 2131362773;
  
  public static int view7f0a0420 = 2131362848;
  
  public static int view7f0a047a = 2131362938;
  
  public static int view7f0a0508 = 2131363080;
  
  public static int view7f0a057a = 2131363194;
  
  public static int view7f0a00a9 = 2131361961;
  
  public static int view7f0a0135 = 2131362101;
  
  public static int view7f0a0197 = 2131362199;
  
  public static int view7f0a0228 = 2131362344;
  
  public static int view7f0a02ab = 2131362475;
  
  public static int view7f0a036b = 2131362667;
  
  public static int view7f0a03d6 = 2131362774;
  
  public static int view7f0a0422 = 2131362850;
  
  public static int view7f0a047b = 2131362939;
  
  public static int view7f0a0509 = 2131363081;
  
  public static int view7f0a057b = 2131363195;
  
  public static int view7f0a00ab = 2131361963;
  
  public static int view7f0a0136 = 2131362102;
  
  public static int view7f0a0199 = 2131362201;
  
  public static int view7f0a022b = 2131362347;
  
  public static int view7f0a02ac = 2131362476;
  
  public static int view7f0a036f = 2131362671;
  
  public static int view7f0a03d7 = 2131362775;
  
  public static int view7f0a0423 = 2131362851;
  
  public static int view7f0a047c = 2131362940;
  
  public static int view7f0a050a = 2131363082;
  
  public static int view7f0a057c = 2131363196;
  
  public static int view7f0a00ac = 2131361964;
  
  public static int view7f0a0137 = 2131362103;
  
  public static int view7f0a019c = 2131362204;
  
  public static int view7f0a022c = 2131362348;
  
  public static int view7f0a02ad = 2131362477;
  
  public static int view7f0a0370 = 2131362672;
  
  public static int view7f0a03d8 = 2131362776;
  
  public static int view7f0a0424 = 2131362852;
  
  public static int view7f0a047e = 2131362942;
  
  public static int view7f0a050b = 2131363083;
  
  public static int view7f0a057e = 2131363198;
  
  public static int view7f0a000f = 2131361807;
  
  public static int view7f0a00ae = 2131361966;
  
  public static int view7f0a0138 = 2131362104;
  
  public static int view7f0a019e = 2131362206;
  
  public static int view7f0a022d = 2131362349;
  
  public static int view7f0a02ae = 2131362478;
  
  public static int view7f0a0371 = 2131362673;
  
  public static int view7f0a03da = 2131362778;
  
  public static int view7f0a0425 = 2131362853;
  
  public static int view7f0a047f = 2131362943;
  
  public static int view7f0a050c = 2131363084;
  
  public static int view7f0a0588 = 2131363208;
  
  public static int view7f0a0032 = 2131361842;
  
  public static int view7f0a00af = 2131361967;
  
  public static int view7f0a0139 = 2131362105;
  
  public static int view7f0a019f = 2131362207;
  
  public static int view7f0a022f = 2131362351;
  
  public static int view7f0a02af = 2131362479;
  
  public static int view7f0a0372 = 2131362674;
  
  public static int view7f0a03db = 2131362779;
  
  public static int view7f0a0426 = 2131362854;
  
  public static int view7f0a0481 = 2131362945;
  
  public static int view7f0a050d = 2131363085;
  
  public static int view7f0a0589 = 2131363209;
  
  public static int view7f0a003e = 2131361854;
  
  public static int view7f0a00b0 = 2131361968;
  
  public static int view7f0a013a = 2131362106;
  
  public static int view7f0a01a0 = 2131362208;
  
  public static int view7f0a0230 = 2131362352;
  
  public static int view7f0a02b0 = 2131362480;
  
  public static int view7f0a0373 = 2131362675;
  
  public static int view7f0a03dc = 2131362780;
  
  public static int view7f0a0427 = 2131362855;
  
  public static int view7f0a0484 = 2131362948;
  
  public static int view7f0a0513 = 2131363091;
  
  public static int view7f0a058a = 2131363210;
  
  public static int view7f0a0042 = 2131361858;
  
  public static int view7f0a00bd = 2131361981;
  
  public static int view7f0a013b = 2131362107;
  
  public static int view7f0a01a1 = 2131362209;
  
  public static int view7f0a0234 = 2131362356;
  
  public static int view7f0a02b1 = 2131362481;
  
  public static int view7f0a0374 = 2131362676;
  
  public static int view7f0a03dd = 2131362781;
  
  public static int view7f0a0428 = 2131362856;
  
  public static int view7f0a0487 = 2131362951;
  
  public static int view7f0a0514 = 2131363092;
  
  public static int view7f0a0593 = 2131363219;
  
  public static int view7f0a004a = 2131361866;
  
  public static int view7f0a00c6 = 2131361990;
  
  public static int view7f0a013c = 2131362108;
  
  public static int view7f0a01a2 = 2131362210;
  
  public static int view7f0a0235 = 2131362357;
  
  public static int view7f0a02b2 = 2131362482;
  
  public static int view7f0a0375 = 2131362677;
  
  public static int view7f0a03de = 2131362782;
  
  public static int view7f0a0429 = 2131362857;
  
  public static int view7f0a048a = 2131362954;
  
  public static int view7f0a0515 = 2131363093;
  
  public static int view7f0a004b = 2131361867;
  
  public static int view7f0a00c7 = 2131361991;
  
  public static int view7f0a0143 = 2131362115;
  
  public static int view7f0a01a3 = 2131362211;
  
  public static int view7f0a0237 = 2131362359;
  
  public static int view7f0a02b3 = 2131362483;
  
  public static int view7f0a0376 = 2131362678;
  
  public static int view7f0a03df = 2131362783;
  
  public static int view7f0a042a = 2131362858;
  
  public static int view7f0a048b = 2131362955;
  
  public static int view7f0a0516 = 2131363094;
  
  public static int view7f0a004f = 2131361871;
  
  public static int view7f0a00cb = 2131361995;
  
  public static int view7f0a0144 = 2131362116;
  
  public static int view7f0a01a4 = 2131362212;
  
  public static int view7f0a023b = 2131362363;
  
  public static int view7f0a02b5 = 2131362485;
  
  public static int view7f0a0379 = 2131362681;
  
  public static int view7f0a03e0 = 2131362784;
  
  public static int view7f0a042b = 2131362859;
  
  public static int view7f0a048d = 2131362957;
  
  public static int view7f0a0517 = 2131363095;
  
  public static int view7f0a0050 = 2131361872;
  
  public static int view7f0a00cc = 2131361996;
  
  public static int view7f0a0145 = 2131362117;
  
  public static int view7f0a01a5 = 2131362213;
  
  public static int view7f0a023c = 2131362364;
  
  public static int view7f0a02b6 = 2131362486;
  
  public static int view7f0a037e = 2131362686;
  
  public static int view7f0a03e1 = 2131362785;
  
  public static int view7f0a042c = 2131362860;
  
  public static int view7f0a048f = 2131362959;
  
  public static int view7f0a0519 = 2131363097;
  
  public static int view7f0a0054 = 2131361876;
  
  public static int view7f0a00cd = 2131361997;
  
  public static int view7f0a0146 = 2131362118;
  
  public static int view7f0a01a6 = 2131362214;
  
  public static int view7f0a0240 = 2131362368;
  
  public static int view7f0a02b7 = 2131362487;
  
  public static int view7f0a0380 = 2131362688;
  
  public static int view7f0a03e2 = 2131362786;
  
  public static int view7f0a042e = 2131362862;
  
  public static int view7f0a0490 = 2131362960;
  
  public static int view7f0a051a = 2131363098;
  
  public static int view7f0a0055 = 2131361877;
  
  public static int view7f0a00ce = 2131361998;
  
  public static int view7f0a0147 = 2131362119;
  
  public static int view7f0a01a7 = 2131362215;
  
  public static int view7f0a0241 = 2131362369;
  
  public static int view7f0a02b8 = 2131362488;
  
  public static int view7f0a0384 = 2131362692;
  
  public static int view7f0a03e3 = 2131362787;
  
  public static int view7f0a042f = 2131362863;
  
  public static int view7f0a0493 = 2131362963;
  
  public static int view7f0a0520 = 2131363104;
  
  public static int view7f0a0056 = 2131361878;
  
  public static int view7f0a00d1 = 2131362001;
  
  public static int view7f0a0148 = 2131362120;
  
  public static int view7f0a01ac = 2131362220;
  
  public static int view7f0a0244 = 2131362372;
  
  public static int view7f0a02b9 = 2131362489;
  
  public static int view7f0a0385 = 2131362693;
  
  public static int view7f0a03e6 = 2131362790;
  
  public static int view7f0a0431 = 2131362865;
  
  public static int view7f0a0494 = 2131362964;
  
  public static int view7f0a0528 = 2131363112;
  
  public static int view7f0a005c = 2131361884;
  
  public static int view7f0a00e2 = 2131362018;
  
  public static int view7f0a0149 = 2131362121;
  
  public static int view7f0a01ad = 2131362221;
  
  public static int view7f0a0246 = 2131362374;
  
  public static int view7f0a02bb = 2131362491;
  
  public static int view7f0a0388 = 2131362696;
  
  public static int view7f0a03e9 = 2131362793;
  
  public static int view7f0a0432 = 2131362866;
  
  public static int view7f0a0497 = 2131362967;
  
  public static int view7f0a052b = 2131363115;
  
  public static int view7f0a005d = 2131361885;
  
  public static int view7f0a00e4 = 2131362020;
  
  public static int view7f0a014e = 2131362126;
  
  public static int view7f0a01b0 = 2131362224;
  
  public static int view7f0a024b = 2131362379;
  
  public static int view7f0a02bc = 2131362492;
  
  public static int view7f0a0389 = 2131362697;
  
  public static int view7f0a03ea = 2131362794;
  
  public static int view7f0a043a = 2131362874;
  
  public static int view7f0a049a = 2131362970;
  
  public static int view7f0a052c = 2131363116;
  
  public static int view7f0a005e = 2131361886;
  
  public static int view7f0a00e5 = 2131362021;
  
  public static int view7f0a014f = 2131362127;
  
  public static int view7f0a01b1 = 2131362225;
  
  public static int view7f0a0250 = 2131362384;
  
  public static int view7f0a02bd = 2131362493;
  
  public static int view7f0a038a = 2131362698;
  
  public static int view7f0a03eb = 2131362795;
  
  public static int view7f0a043b = 2131362875;
  
  public static int view7f0a049e = 2131362974;
  
  public static int view7f0a052d = 2131363117;
  
  public static int view7f0a005f = 2131361887;
  
  public static int view7f0a00e7 = 2131362023;
  
  public static int view7f0a0151 = 2131362129;
  
  public static int view7f0a01b2 = 2131362226;
  
  public static int view7f0a0258 = 2131362392;
  
  public static int view7f0a02be = 2131362494;
  
  public static int view7f0a038c = 2131362700;
  
  public static int view7f0a03ec = 2131362796;
  
  public static int view7f0a043c = 2131362876;
  
  public static int view7f0a04a3 = 2131362979;
  
  public static int view7f0a052f = 2131363119;
  
  public static int view7f0a0060 = 2131361888;
  
  public static int view7f0a00e8 = 2131362024;
  
  public static int view7f0a0153 = 2131362131;
  
  public static int view7f0a01b4 = 2131362228;
  
  public static int view7f0a0259 = 2131362393;
  
  public static int view7f0a02da = 2131362522;
  
  public static int view7f0a038d = 2131362701;
  
  public static int view7f0a03ef = 2131362799;
  
  public static int view7f0a043d = 2131362877;
  
  public static int view7f0a04a4 = 2131362980;
  
  public static int view7f0a0531 = 2131363121;
  
  public static int view7f0a0061 = 2131361889;
  
  public static int view7f0a00e9 = 2131362025;
  
  public static int view7f0a0154 = 2131362132;
  
  public static int view7f0a01b5 = 2131362229;
  
  public static int view7f0a025d = 2131362397;
  
  public static int view7f0a02db = 2131362523;
  
  public static int view7f0a038f = 2131362703;
  
  public static int view7f0a03f3 = 2131362803;
  
  public static int view7f0a043f = 2131362879;
  
  public static int view7f0a04a6 = 2131362982;
  
  public static int view7f0a0536 = 2131363126;
  
  public static int view7f0a0062 = 2131361890;
  
  public static int view7f0a00f2 = 2131362034;
  
  public static int view7f0a015b = 2131362139;
  
  public static int view7f0a01b7 = 2131362231;
  
  public static int view7f0a025e = 2131362398;
  
  public static int view7f0a02dc = 2131362524;
  
  public static int view7f0a03a2 = 2131362722;
  
  public static int view7f0a03f4 = 2131362804;
  
  public static int view7f0a0441 = 2131362881;
  
  public static int view7f0a04a7 = 2131362983;
  
  public static int view7f0a0538 = 2131363128;
  
  public static int view7f0a0067 = 2131361895;
  
  public static int view7f0a00f3 = 2131362035;
  
  public static int view7f0a015c = 2131362140;
  
  public static int view7f0a01cf = 2131362255;
  
  public static int view7f0a025f = 2131362399;
  
  public static int view7f0a02dd = 2131362525;
  
  public static int view7f0a03a3 = 2131362723;
  
  public static int view7f0a03f5 = 2131362805;
  
  public static int view7f0a0442 = 2131362882;
  
  public static int view7f0a04a8 = 2131362984;
  
  public static int view7f0a0539 = 2131363129;
  
  public static int view7f0a0069 = 2131361897;
  
  public static int view7f0a00f4 = 2131362036;
  
  public static int view7f0a015d = 2131362141;
  
  public static int view7f0a01d5 = 2131362261;
  
  public static int view7f0a0260 = 2131362400;
  
  public static int view7f0a02de = 2131362526;
  
  public static int view7f0a03a8 = 2131362728;
  
  public static int view7f0a03f6 = 2131362806;
  
  public static int view7f0a0443 = 2131362883;
  
  public static int view7f0a04ad = 2131362989;
  
  public static int view7f0a053a = 2131363130;
  
  public static int view7f0a006e = 2131361902;
  
  public static int view7f0a00f6 = 2131362038;
  
  public static int view7f0a015e = 2131362142;
  
  public static int view7f0a01e4 = 2131362276;
  
  public static int view7f0a0266 = 2131362406;
  
  public static int view7f0a02df = 2131362527;
  
  public static int view7f0a03a9 = 2131362729;
  
  public static int view7f0a03f7 = 2131362807;
  
  public static int view7f0a0448 = 2131362888;
  
  public static int view7f0a04ae = 2131362990;
  
  public static int view7f0a053c = 2131363132;
  
  public static int view7f0a0070 = 2131361904;
  
  public static int view7f0a00f7 = 2131362039;
  
  public static int view7f0a015f = 2131362143;
  
  public static int view7f0a01f8 = 2131362296;
  
  public static int view7f0a0271 = 2131362417;
  
  public static int view7f0a02e0 = 2131362528;
  
  public static int view7f0a03aa = 2131362730;
  
  public static int view7f0a03f8 = 2131362808;
  
  public static int view7f0a044e = 2131362894;
  
  public static int view7f0a04b0 = 2131362992;
  
  public static int view7f0a053d = 2131363133;
  
  public static int view7f0a0076 = 2131361910;
  
  public static int view7f0a00fa = 2131362042;
  
  public static int view7f0a0160 = 2131362144;
  
  public static int view7f0a01f9 = 2131362297;
  
  public static int view7f0a0272 = 2131362418;
  
  public static int view7f0a02e1 = 2131362529;
  
  public static int view7f0a03ab = 2131362731;
  
  public static int view7f0a03f9 = 2131362809;
  
  public static int view7f0a044f = 2131362895;
  
  public static int view7f0a04b1 = 2131362993;
  
  public static int view7f0a053e = 2131363134;
  
  public static int view7f0a0077 = 2131361911;
  
  public static int view7f0a00fb = 2131362043;
  
  public static int view7f0a0161 = 2131362145;
  
  public static int view7f0a01fa = 2131362298;
  
  public static int view7f0a0273 = 2131362419;
  
  public static int view7f0a02e8 = 2131362536;
  
  public static int view7f0a03ac = 2131362732;
  
  public static int view7f0a03fa = 2131362810;
  
  public static int view7f0a0457 = 2131362903;
  
  public static int view7f0a04b6 = 2131362998;
  
  public static int view7f0a053f = 2131363135;
  
  public static int view7f0a0078 = 2131361912;
  
  public static int view7f0a00fd = 2131362045;
  
  public static int view7f0a016a = 2131362154;
  
  public static int view7f0a01fb = 2131362299;
  
  public static int view7f0a0275 = 2131362421;
  
  public static int view7f0a02e9 = 2131362537;
  
  public static int view7f0a03ad = 2131362733;
  
  public static int view7f0a03fc = 2131362812;
  
  public static int view7f0a0458 = 2131362904;
  
  public static int view7f0a04b7 = 2131362999;
  
  public static int view7f0a0540 = 2131363136;
  
  public static int view7f0a007c = 2131361916;
  
  public static int view7f0a0103 = 2131362051;
  
  public static int view7f0a016b = 2131362155;
  
  public static int view7f0a01fc = 2131362300;
  
  public static int view7f0a0278 = 2131362424;
  
  public static int view7f0a02eb = 2131362539;
  
  public static int view7f0a03ae = 2131362734;
  
  public static int view7f0a03fd = 2131362813;
  
  public static int view7f0a045b = 2131362907;
  
  public static int view7f0a04cc = 2131363020;
  
  public static int view7f0a0541 = 2131363137;

  /**
   * From here on each field copies its R.id entry during class initialization, so these values
   * come from R.id rather than from literals in this file.
   */
  public static int title = R.id.title;

  public static int subtitle = R.id.subtitle;

  public static int description = R.id.description;

  public static int primaryButton = R.id.primary_button;

  public static int secondaryButton = R.id.secondary_button;

  public static int primaryButtonDivider = R.id.primary_button_divider;

  public static int secondaryButtonDivider = R.id.secondary_button_divider;

  public static int signUpButton = R.id.sign_up_button;

  public static int closeButton = R.id.close_button;

  public static int image = R.id.image;

  public static int input = R.id.input;

  public static int pollDescription = R.id.poll_description;

  public static int continueButton = R.id.continue_button;

  public static int skipButton = R.id.skip_button;

  /**
   * formContainer and the block that follows read camelCase R.id entries, while the entries around
   * them are snake_case. A renamed resource must be matched here by its exact R.id spelling.
   */
  public static int formContainer = R.id.formContainer;

  public static int recyclerView = R.id.recyclerView;
  public static int detailsTitleContainer = R.id.detailsTitleContainer;
  public static int posterContainer = R.id.posterContainer;
  public static int blurredBackground = R.id.blurredBackground;
  public static int mainButtonLayout = R.id.mainButtonLayout;
  public static int subButtonLayout = R.id.subButtonLayout;
  public static int availability = R.id.availability;
  public static int editorialPhrase = R.id.editorialPhrase;
  public static int actionView = R.id.actionView;
  public static int creditsContainer = R.id.creditsContainer;
  public static int button = R.id.button;
  public static int buttonSubtitle = R.id.buttonSubtitle;
  public static int trailerPlayerView = R.id.trailerPlayerView;
  public static int trailerIconsContainer = R.id.trailerIconsContainer;
  public static int trailerMuteButton = R.id.trailerMuteButton;
  public static int trailerPlayPauseButton = R.id.trailerPlayPauseButton;
  /**
   * progressIndicatorVod and progressIndicatorLive are two distinct ids, so code that shows one
   * indicator has to address it by its own field.
   */
  public static int progressIndicatorVod = R.id.progressIndicatorVod;
  public static int progressIndicatorLive = R.id.progressIndicatorLive;
  public static int progressText = R.id.progressText;
  public static int seasonItems = R.id.seasonItems;
  public static int seasonsScroll = R.id.seasonsScroll;
  public static int episodesInfo = R.id.episodesInfo;
  public static int sectionFilter = R.id.sectionFilter;
  public static int sectionAssets = R.id.sectionAssets;

  /**
   * playerView through subButton read snake_case R.id entries under camelCase field names.
   * Renaming a resource id means editing the matching line here as well.
   */
  public static int playerView = R.id.player_view;

  public static int trackSelectionView = R.id.track_selection_view;

  public static int tracksButton = R.id.tracks_button;

  public static int assetRowRecyclerView = R.id.asset_row_recycler_view;

  public static int poster = R.id.poster;

  public static int ownerIcon = R.id.owner_icon;

  public static int label = R.id.label;

  public static int preTitle = R.id.pre_title;

  public static int moreButton = R.id.more_button;

  public static int skeletonImage = R.id.skeleton_image;

  public static int subButton = R.id.sub_button;
  /**
   * fragmentContainer reads a camelCase R.id entry, unlike the snake_case ones next to it.
   */
  public static int fragmentContainer = R.id.fragmentContainer;

  public static int avatar = R.id.avatar;

  public static int avatarFrame = R.id.avatarFrame;

  public static int castIcon = R.id.castIcon;

  public static int downloadQuality = R.id.downloadQuality;

  public static int badge = R.id.badge;

  /**
   * The login and device-limit fields below read snake_case R.id entries whose names map one to
   * one onto their field names.
   */
  public static int loginRoot = R.id.login_root;

  public static int devicesToRemoveContainer = R.id.devices_to_remove_container;

  public static int listDevices = R.id.list_devices;

  public static int devicesProgressId = R.id.devices_progress_id;

  public static int tooManyDevicesText = R.id.too_many_devices_text;

  public static int tooManyDevicesTitle = R.id.too_many_devices_title;

  public static int backButton = R.id.back_button;

  public static int webViewContainer = R.id.web_view_container;
  public static int smsCodeContainer = R.id.sms_code_container;
  public static int progressBar = R.id.progress_bar;
  /**
   * From here on, field names do not always repeat the resource name: resend reads
   * R.id.resend_code. When renaming resources, search this block by resource name, not by field
   * name.
   */
  public static int resend = R.id.resend_code;
  public static int authenticateButton = R.id.authenticate_button;
  /**
   * hint holds the id of enter_pin_label; no R.id entry named hint is used.
   */
  public static int hint = R.id.enter_pin_label;
  /**
   * phoneNumber and phoneNumberInput further down both read R.id.phone_number, so a lookup through
   * either field finds the same view.
   */
  public static int phoneNumber = R.id.phone_number;
  /**
   * smsCode reads the sms_code_input entry, not one named smsCode.
   */
  public static int smsCode = R.id.sms_code_input;
  public static int phoneNumberInput = R.id.phone_number;
  /**
   * sendCodeButton reads R.id.phone_number_send_code, and alternateLogin below reads
   * R.id.signin_link.
   */
  public static int sendCodeButton = R.id.phone_number_send_code;
  public static int alternateLogin = R.id.signin_link;
  /**
   * textInputLayout reads a camelCase R.id entry with the same name as the field.
   */
  public static int textInputLayout = R.id.textInputLayout;
}
