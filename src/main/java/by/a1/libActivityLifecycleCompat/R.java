package by.a1.libActivityLifecycleCompat;

public final class R {

  public static final class anim {
  }

  public static final class animator {
  }

  public static final class attr {
  }

  public static final class bool {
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

  public static final class interpolator {
  }

  public static final class layout {
  }

  public static final class string {
  }

  public static final class style {
  }

  public static final class styleable {
    public static final int[] attrIdsA;

    public static final int[] attrIdsB;

    public static final int[] attrIdsC;

    public static final int[] attrIdsD;

    public static final int[] attrIdsE;

    public static final int[] attrIdsF;

    public static final int[] attrIdsG;

    public static final int[] attrIdsH;

    public static final int[] attrIdsI;

    public static final int[] attrIdsJ;

    public static final int[] attrIdsK;

    public static final int[] attrIdsL;

    public static final int[] attrIdsM;

    public static final int[] attrIdsN;

    public static final int[] attrIdsO;

    public static final int[] attrIdsP;

    public static final int[] attrIdsQ;

    public static final int[] attrIdsR;

    public static final int[] attrIdsS;

    public static final int[] attrIdsT;

    public static final int[] attrIdsU;

    public static final int[] attrIdsV;

    public static final int[] attrIdsW;

    public static final int[] attrIdsX;

    public static final int[] attrIdsY;

    public static final int[] attrIdsZ;

    public static final int[] attrIdsAUpper;

    public static final int[] attrIdsBUpper;

    public static final int[] attrIdsCUpper;

    public static final int[] attrIdsDUpper;

    public static final int[] attrIdsEUpper;

    public static final int[] attrIdsFUpper;

    public static final int[] attrIdsGUpper;

    public static final int[] attrIdsHUpper;

    public static final int[] attrIdsIUpper;

    public static final int[] attrIdsJUpper;

    public static final int[] attrIdsKUpper;

    public static final int[] attrIdsLUpper;

    public static final int[] attrIdsMUpper;

    public static final int[] attrIdsNUpper;

    public static final int[] attrIdsOUpper;

    public static final int[] attrIdsPUpper;

    public static final int[] attrIdsQUpper;

    public static final int[] attrIdsRUpper;

    public static final int[] attrIdsSUpper;

    public static final int[] attrIdsTUpper;

    public static final int[] attrIdsUUpper;

    static {
      attrIdsA=new int[] {
      2130968663, 2130968670, 2130968671, 2130968932, 2130968933, 2130968934,
      2130968935, 2130968936, 2130968937, 2130968979, 2130969015, 2130969016, 2130969053, 2130969244,
      2130969252, 2130969261, 2130969262, 2130969267, 2130969293, 2130969320, 2130969459, 2130969617,
      2130969720, 2130969730, 2130969731, 2130969919, 2130969923, 2130970070, 2130970084
      };
      attrIdsB=new int[] {
      16842931
      };
      attrIdsC=new int[] {
      16843071
      };
      attrIdsD=new int[] {
      };
      attrIdsE=new int[] {
      2130968663, 2130968670, 2130968843, 2130969244, 2130969923, 2130970084
      };
      attrIdsF=new int[] {
      2130969086, 2130969302
      };
      attrIdsG=new int[] {
      16842994, 2130968753, 2130968756, 2130969448, 2130969449, 2130969612, 2130969835,
      2130969856
      };
      attrIdsH=new int[] {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533
      };
      attrIdsI=new int[] {
      16842960, 16843161
      };
      attrIdsJ=new int[] {
      16843161, 16843849, 16843850, 16843851
      };
      attrIdsK=new int[] {
      };
      attrIdsL=new int[] {
      16843033, 2130969887, 2130970067, 2130970068
      };
      attrIdsM=new int[] {
      16843074, 2130970059, 2130970060, 2130970061
      };
      attrIdsN=new int[] {
      16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
      };
      attrIdsO=new int[] {
      16842804, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130969033,
      2130969034, 2130969035, 2130969036, 2130969038, 2130969039, 2130969040, 2130969041, 2130969060,
      2130969125, 2130969165, 2130969175, 2130969350, 2130969441, 2130969970, 2130970025
      };
      attrIdsP=new int[] {
      16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
      2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591,
      2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
      2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
      2130968609, 2130968610, 2130968611, 2130968618, 2130968623, 2130968624, 2130968625, 2130968626,
      2130968653, 2130968714, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968758,
      2130968759, 2130968789, 2130968800, 2130968857, 2130968858, 2130968859, 2130968861, 2130968862,
      2130968863, 2130968864, 2130968889, 2130968891, 2130968913, 2130968947, 2130969012, 2130969013,
      2130969014, 2130969018, 2130969023, 2130969046, 2130969047, 2130969050, 2130969051, 2130969052,
      2130969261, 2130969280, 2130969444, 2130969445, 2130969446, 2130969447, 2130969450, 2130969451,
      2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969661,
      2130969662, 2130969663, 2130969719, 2130969721, 2130969738, 2130969740, 2130969741, 2130969742,
      2130969802, 2130969806, 2130969807, 2130969808, 2130969868, 2130969869, 2130969933, 2130969993,
      2130969995, 2130969996, 2130969997, 2130969999, 2130970000, 2130970001, 2130970002, 2130970013,
      2130970014, 2130970087, 2130970088, 2130970090, 2130970091, 2130970137, 2130970152, 2130970153,
      2130970154, 2130970155, 2130970156, 2130970157, 2130970158, 2130970159, 2130970160, 2130970161
      };
      attrIdsQ=new int[] {
      2130968628
      };
      attrIdsR=new int[] {
      2130969737, 2130969825
      };
      attrIdsS=new int[] {
      16843016, 2130968786, 2130968787, 2130968788
      };
      attrIdsT=new int[] {
      16843173, 16843551, 16844359, 2130968629, 2130969345
      };
      attrIdsU=new int[] {
      16843015, 2130968750, 2130968760, 2130968761
      };
      attrIdsV=new int[] {
      2130968646, 2130968648, 2130968691, 2130968856, 2130969037, 2130969183,
      2130969867, 2130970036
      };
      attrIdsW=new int[] {
      2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171,
      2130969172, 2130969173
      };
      attrIdsX=new int[] {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130969164, 2130969174,
      2130969175, 2130969176, 2130970122
      };
      attrIdsY=new int[] {
      16842755, 16842960, 16842961
      };
      attrIdsZ=new int[] {
      16842755, 16842961
      };
      attrIdsAUpper=new int[] {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
      16844048, 16844049, 16844050, 16844051
      };
      attrIdsBUpper=new int[] {
      16843173, 16844052
      };
      attrIdsCUpper=new int[] {
      16842927, 16842948, 16843046, 16843047, 16843048, 2130969016, 2130969021,
      2130969549, 2130969830
      };
      attrIdsDUpper=new int[] {
      16842931, 16842996, 16842997, 16843137
      };
      attrIdsEUpper=new int[] {
      16843436, 16843437
      };
      attrIdsFUpper=new int[] {
      16842766, 16842960, 16843156, 16843230, 16843231, 16843232
      };
      attrIdsGUpper=new int[] {
      16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
      16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968630,
      2130968931, 2130969273, 2130969274, 2130969628, 2130969828, 2130970093
      };
      attrIdsHUpper=new int[] {
      16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969726,
      2130969913
      };
      attrIdsIUpper=new int[] {
      16843126, 16843465, 2130969647
      };
      attrIdsJUpper=new int[] {
      2130969898
      };
      attrIdsKUpper=new int[] {
      2130969652, 2130969659
      };
      attrIdsLUpper=new int[] {
      16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968634,
      2130968635, 2130968654, 2130968662, 2130968672, 2130968836, 2130968921, 2130968995, 2130969185,
      2130969241, 2130969251, 2130969275, 2130969353, 2130969735, 2130969736, 2130969794, 2130969795,
      2130969801, 2130969918, 2130969929, 2130970129, 2130970143
      };
      attrIdsMUpper=new int[] {
      16842930, 16843126, 16843131, 16843362, 2130969720
      };
      attrIdsNUpper=new int[] {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533
      };
      attrIdsOUpper=new int[] {
      16843161
      };
      attrIdsPUpper=new int[] {
      16843044, 16843045, 16843074, 2130969834, 2130969881, 2130969931, 2130969932,
      2130969934, 2130970047, 2130970048, 2130970049, 2130970099, 2130970111, 2130970112
      };
      attrIdsQUpper=new int[] {
      16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
      16843107, 16843108, 16843692, 16844165, 2130969165, 2130969175, 2130969970, 2130970025
      };
      attrIdsRUpper=new int[] {
      16842927, 16843072, 2130968751, 2130968845, 2130968846, 2130968932, 2130968933,
      2130968934, 2130968935, 2130968936, 2130968937, 2130969459, 2130969461, 2130969541, 2130969550,
      2130969614, 2130969615, 2130969720, 2130969919, 2130969921, 2130969922, 2130970070, 2130970074,
      2130970075, 2130970076, 2130970077, 2130970078, 2130970079, 2130970081, 2130970082
      };
      attrIdsSUpper=new int[] {
      16842752, 16842970, 2130969654, 2130969657, 2130970035
      };
      attrIdsTUpper=new int[] {
      16842964, 2130968672, 2130968673
      };
      attrIdsUUpper=new int[] {
      16842960, 16842994, 16842995
      };
    }
  }

  public static final class xml {
  }
}
