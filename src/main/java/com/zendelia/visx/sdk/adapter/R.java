package com.zendelia.visx.sdk.adapter;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}
  }

  public static final class color {
    private color() {}
  }

  public static final class dimen {
    private dimen() {}
  }

  public static final class drawable {
    private drawable() {}
  }

  public static final class id {
    private id() {}
  }

  public static final class integer {
    private integer() {}
  }

  public static final class layout {
    private layout() {}
  }

  public static final class string {
    private string() {}
  }

  public static final class style {
    private style() {}
  }

  public static final class styleable {
    public static final int[] AdSize = {
      2130968613, 2130968614, 2130968615
    };
    public static final int[] Capability = {
      16843173, 16843551, 2130968643
    };
    public static final int[] CompoundButton = {
      2130969194, 2130969610
    };
    public static final int[] DrawerArrowToggle = {
      16842931, 2130969204, 2130969205, 2130969206, 2130969251, 2130969263,
      2130969264
    };
    public static final int[] FontFamily = {
      2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103
    };
    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130969096,
      2130969104, 2130969105, 2130969106, 2130969769
    };
    public static final int[] GradientColor = {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
      16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };
    public static final int[] GradientColorItem = {
      16843173, 16844052
    };
    public static final int[] LoadingImageView = {
      2130968845, 2130969146, 2130969147
    };
    public static final int[] MenuGroup = {
      16842948, 16842987, 16842993, 2130969063, 2130969064, 2130969065,
      2130969066, 2130969067, 2130969202, 2130969518, 2130969590, 2130969596
    };
    public static final int[] SignInButton = {
      2130968755, 2130968888, 2130969526
    };

    private styleable() {}
  }
}
