/*
 * Holds only public static final int arrays and int constants, with no methods beyond an empty
 * constructor, so the only code that runs here is the static initializer that builds each array
 * when the class is first initialized. Every array with two or more entries lists its values in
 * strictly ascending order with no repeats, so an ordered search such as
 * java.util.Arrays.binarySearch gives defined results on them, and an entry inserted out of place
 * would break that without any error. The int constants are literals from 0 to 62.
 */
package com.google.android.material;

/**
 * Marked final and holding only static members, so it cannot be subclassed and an instance carries
 * no state of its own. The int field named l shares the class's name without clashing because Java
 * keeps type and field names apart, so l.l reads 0.
 */
public final class l {

    /**
     * The reference is final but its 29 elements are not: a write such as a[0] = 1 from any class
     * changes the value every other reader sees, since all share this one array object. The run
     * 2130968908 through 2130968913 recurs in R7, and 2130969481 appears here, in R7 and in E5.
     */
    public static final int[] a = new int[]{2130968662, 2130968670, 2130968671, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968955, 2130968983, 2130968984, 2130969020, 2130969117, 2130969124, 2130969132, 2130969133, 2130969136, 2130969150, 2130969173, 2130969295, 2130969406, 2130969481, 2130969498, 2130969499, 2130969620, 2130969623, 2130969725, 2130969735};

    /**
     * Single entry, so index 0 is the only valid one and b[1] throws
     * ArrayIndexOutOfBoundsException; the same value also opens E1 and C2.
     */
    public static final int[] b = new int[]{16842931};

    /**
     * Its one value, 16843071, also begins n0 and occurs in z1, A1, C1 and S7.
     */
    public static final int[] c = new int[]{16843071};

    /**
     * Length zero: a loop over d runs no iterations and any index, even 0, throws
     * ArrayIndexOutOfBoundsException. The field always refers to this one empty array, but
     * comparing it by == with another new int[0] gives false, since each array creation makes a
     * distinct object.
     */
    public static final int[] d = new int[0];

    /**
     * Six entries; every one except 2130968862 also appears in a, though at different positions,
     * so the same index reads different values in the two arrays.
     */
    public static final int[] e = new int[]{2130968662, 2130968670, 2130968862, 2130969117, 2130969623, 2130969735};

    /**
     * Two entries, so valid indices are 0 and 1 only.
     */
    public static final int[] f = new int[]{2130969043, 2130969157};

    /**
     * The single eight-digit value sorts first under the ascending order every array keeps;
     * 16842994 also appears in L5 and g8.
     */
    public static final int[] g = new int[]{16842994, 2130968753, 2130968754, 2130969284, 2130969285, 2130969400, 2130969572, 2130969578};

    /**
     * Same six values in the same order as G5, yet a separate object: h == G5 is false while
     * java.util.Arrays.equals(h, G5) is true, and writing into one leaves the other unchanged.
     */
    public static final int[] h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * Its second value, 16843161, is the only entry of H5 and the first of j.
     */
    public static final int[] i = new int[]{16842960, 16843161};

    /**
     * Four entries, the last three consecutive, 16843849 through 16843851.
     */
    public static final int[] j = new int[]{16843161, 16843849, 16843850, 16843851};

    /**
     * Three eight-digit values then five ten-digit ones; 2130969020 here also appears in a, L, M,
     * H1, Q1, J2, o4 and v5.
     */
    public static final int[] k = new int[]{16842964, 16843919, 16844096, 2130969020, 2130969044, 2130969274, 2130969275, 2130969611};

    /**
     * Not a contiguous run: 2130969606 is skipped between the second and third entries, and that
     * value appears in B3 instead.
     */
    public static final int[] t = new int[]{2130969604, 2130969605, 2130969607, 2130969608};

    /**
     * Two consecutive values, 2130969271 and 2130969272.
     */
    public static final int[] u = new int[]{2130969271, 2130969272};

    /**
     * One eight-digit entry followed by three ten-digit ones, the last two adjacent.
     */
    public static final int[] x = new int[]{16843033, 2130969595, 2130969723, 2130969724};

    /**
     * Its first value, 16843074, also occurs in J5; the other three run consecutively from
     * 2130969718 to 2130969720.
     */
    public static final int[] y = new int[]{16843074, 2130969718, 2130969719, 2130969720};

    /**
     * Opens with 16842804, the same first value as A, p0, N7, S7 and Y3.
     */
    public static final int[] z = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

    /**
     * 21 entries, so valid indices run 0 to 20; it holds 2130968655 through 2130968659 with no
     * gap, then two runs of four separated by the missing 2130969004.
     */
    public static final int[] A = new int[]{16842804, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130969000, 2130969001, 2130969002, 2130969003, 2130969005, 2130969006, 2130969007, 2130969008, 2130969070, 2130969097, 2130969105, 2130969198, 2130969277, 2130969672, 2130969702};

    /**
     * Holds over a hundred entries, so a linear scan for one value may touch every element, while
     * Arrays.binarySearch needs under ten comparisons; that shortcut works only while the
     * ascending order is kept.
     */
    public static final int[] B = new int[]{16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968611, 2130968632, 2130968633, 2130968634, 2130968635, 2130968654, 2130968694, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968756, 2130968757, 2130968815, 2130968824, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968884, 2130968885, 2130968892, 2130968924, 2130968974, 2130968979, 2130968980, 2130968988, 2130968990, 2130969010, 2130969012, 2130969016, 2130969017, 2130969019, 2130969132, 2130969148, 2130969280, 2130969281, 2130969282, 2130969283, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969431, 2130969432, 2130969433, 2130969480, 2130969482, 2130969502, 2130969504, 2130969505, 2130969506, 2130969539, 2130969547, 2130969549, 2130969550, 2130969592, 2130969593, 2130969637, 2130969684, 2130969686, 2130969687, 2130969688, 2130969690, 2130969691, 2130969692, 2130969693, 2130969697, 2130969698, 2130969738, 2130969739, 2130969740, 2130969741, 2130969783, 2130969793, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969802};

    public static final int[] C = new int[]{2130968663, 2130968674, 2130968676, 2130969134, 2130969328, 2130969412, 2130969782};

    /**
     * Nine entries, one eight-digit value followed by eight ten-digit ones.
     */
    public static final int[] K = new int[]{16843065, 2130969122, 2130969152, 2130969353, 2130969561, 2130969563, 2130969751, 2130969754, 2130969756};

    /**
     * Its last three values are exactly the three entries of u2, in the same order.
     */
    public static final int[] L = new int[]{2130968672, 2130969020, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969125, 2130969425, 2130969427, 2130969428};

    /**
     * Starts with the same two values as L, 2130968672 and 2130969020, then diverges, so only
     * indices 0 and 1 agree between the two.
     */
    public static final int[] M = new int[]{2130968672, 2130969020, 2130969165, 2130969168, 2130969170, 2130969171, 2130969174, 2130969186, 2130969187, 2130969188, 2130969197, 2130969350};

    /**
     * Ends with 2130969555 and 2130969558, the pair that makes up R3.
     */
    public static final int[] Z = new int[]{16843840, 2130968672, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968690, 2130968691, 2130968692, 2130969111, 2130969555, 2130969558};

    public static final int[] m0 = new int[]{2130968642};

    /**
     * Its last five entries are drawn from the run 2130968914 through 2130968920, which O4 holds
     * in full; here 2130968916 and 2130968919 are absent, so positions shift relative to O4.
     */
    public static final int[] n0 = new int[]{16843071, 16843072, 2130968760, 2130968761, 2130968762, 2130968764, 2130968765, 2130968766, 2130968914, 2130968915, 2130968917, 2130968918, 2130968920};

    /**
     * Seven eight-digit values precede the ten-digit ones, and it includes the pair 2130969555 and
     * 2130969558.
     */
    public static final int[] p0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968818, 2130968819, 2130968822, 2130968823, 2130968825, 2130968826, 2130968827, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968840, 2130968841, 2130968842, 2130968844, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130969033, 2130969123, 2130969137, 2130969142, 2130969520, 2130969555, 2130969558, 2130969568, 2130969699, 2130969703};

    /**
     * Shares 2130969551 and 2130969581 with d3; 2130969579, which sits between them here, is not
     * in d3.
     */
    public static final int[] f1 = new int[]{2130968817, 2130968836, 2130968837, 2130968838, 2130969551, 2130969579, 2130969581};

    public static final int[] n1 = new int[]{2130969153, 2130969155, 2130969156};

    public static final int[] o1 = new int[]{2130968851, 2130968854};

    /**
     * Its middle value, 2130969320, is u4's only entry.
     */
    public static final int[] r1 = new int[]{2130968852, 2130969320, 2130969552};

    /**
     * 17 entries, including the unbroken run 2130969046 through 2130969052.
     */
    public static final int[] v1 = new int[]{2130968866, 2130968867, 2130968922, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969332, 2130969527, 2130969529, 2130969614, 2130969725, 2130969726, 2130969737};

    public static final int[] w1 = new int[]{2130969207, 2130969208};

    /**
     * 16843173 is also s2's first entry, and 16843551 recurs in z1, C1, v2, w2, y2 and t4.
     */
    public static final int[] x1 = new int[]{16843173, 16843551, 2130968643};

    public static final int[] y1 = new int[]{16843015, 2130968751, 2130968758, 2130968759};

    /**
     * Over a hundred entries; z1 and C1 agree only at indices 0 to 12, because C1 inserts
     * 16843189, 16843190 and 2130968973 and lacks z1's final 2130969784, so code that swaps one
     * for the other reads different values from index 13 on.
     */
    public static final int[] z1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968646, 2130968679, 2130968680, 2130968681, 2130968813, 2130968897, 2130968898, 2130968999, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969252, 2130969253, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969366, 2130969367, 2130969443, 2130969470, 2130969761, 2130969763, 2130969784};

    /**
     * Shares with z1 and C1 the long run from 2130969209 up to 2130969262, with 2130969251 and
     * 2130969254 to 2130969256 absent in all three.
     */
    public static final int[] A1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968679, 2130968680, 2130968681, 2130968813, 2130968894, 2130968897, 2130968898, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969200, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969252, 2130969253, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969269};

    public static final int[] B1 = new int[]{2130968906, 2130969474};

    /**
     * See z1 for the positions where the two arrays part; apart from those extra and missing
     * values they hold the same entries.
     */
    public static final int[] C1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968646, 2130968679, 2130968680, 2130968681, 2130968813, 2130968897, 2130968898, 2130968973, 2130968999, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969252, 2130969253, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969366, 2130969367, 2130969443, 2130969470, 2130969761, 2130969763};

    public static final int[] D1 = new int[]{2130969194, 2130969610};

    /**
     * Starts with b's only value, then six ten-digit entries.
     */
    public static final int[] E1 = new int[]{16842931, 2130969204, 2130969205, 2130969206, 2130969251, 2130969263, 2130969264};

    /**
     * Nine entries, the middle six consecutive from 2130968949 to 2130968954, with 2130968955
     * skipped before the last two.
     */
    public static final int[] F1 = new int[]{2130968653, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968956, 2130968957};

    /**
     * Eight entries, all ten-digit.
     */
    public static final int[] G1 = new int[]{2130968651, 2130968652, 2130968677, 2130968870, 2130969004, 2130969110, 2130969591, 2130969706};

    public static final int[] H1 = new int[]{2130968865, 2130969020, 2130969053, 2130969123, 2130969568, 2130969576};

    public static final int[] N1 = new int[]{2130968682, 2130968683};

    /**
     * 17 entries, including the pair 2130969555 and 2130969558 found in R3.
     */
    public static final int[] Q1 = new int[]{16842766, 2130968672, 2130968673, 2130968693, 2130969020, 2130969033, 2130969061, 2130969062, 2130969123, 2130969135, 2130969330, 2130969497, 2130969520, 2130969555, 2130969558, 2130969568, 2130969772};

    /**
     * Its one value is also N1's first entry.
     */
    public static final int[] g2 = new int[]{2130968682};

    public static final int[] i2 = new int[]{2130969182, 2130969278};

    /**
     * Six consecutive values, 2130969098 through 2130969103, with no gaps.
     */
    public static final int[] l2 = new int[]{2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103};

    /**
     * Five eight-digit values then five ten-digit ones; 2130969105 also appears in A.
     */
    public static final int[] m2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969096, 2130969104, 2130969105, 2130969106, 2130969769};

    public static final int[] n2 = new int[]{16843017, 16843264, 2130969107};

    /**
     * Twelve eight-digit entries and no ten-digit ones.
     */
    public static final int[] r2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] s2 = new int[]{16843173, 16844052};

    /**
     * Nine entries; three adjacent values, 2130969521 to 2130969523, sit near the end.
     */
    public static final int[] t2 = new int[]{2130968645, 2130968744, 2130968923, 2130968946, 2130969423, 2130969521, 2130969522, 2130969523, 2130969786};

    public static final int[] u2 = new int[]{2130969425, 2130969427, 2130969428};

    /**
     * 18 entries; its first twelve, minus the leading 16843551, equal a8 exactly.
     */
    public static final int[] v2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968948, 2130969109, 2130969366, 2130969368, 2130969761, 2130969763};

    /**
     * Its first 16 entries match y2's, but at index 16 this array holds 2130969788 while y2 holds
     * 2130969787, and w2 ends with 2130969791, which y2 lacks.
     */
    public static final int[] w2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968948, 2130969109, 2130969366, 2130969368, 2130969761, 2130969763, 2130969788, 2130969789, 2130969790, 2130969791};

    /**
     * Twelve entries including the run 2130969446 through 2130969449.
     */
    public static final int[] x2 = new int[]{2130968948, 2130968999, 2130969109, 2130969192, 2130969368, 2130969443, 2130969446, 2130969447, 2130969448, 2130969449, 2130969582, 2130969761};

    /**
     * Lacks 16843552 and 16843553, which v2 has, so from index 1 on its positions no longer line
     * up with v2's.
     */
    public static final int[] y2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968948, 2130969109, 2130969366, 2130969368, 2130969761, 2130969763, 2130969787, 2130969788, 2130969789, 2130969790};

    public static final int[] z2 = new int[]{2130969109, 2130969368, 2130969369, 2130969370, 2130969414, 2130969416, 2130969417, 2130969765, 2130969766, 2130969767};

    /**
     * Shares the long run with z1, A1 and C1 except that 2130969240 is missing here, so every
     * later value sits one index earlier than a straight copy of that run would place it.
     */
    public static final int[] A2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968679, 2130968680, 2130968681, 2130968813, 2130968897, 2130968898, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969252, 2130969253, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969329, 2130969334, 2130969352, 2130969356};

    /**
     * Five eight-digit values, then four ten-digit ones.
     */
    public static final int[] B2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968984, 2130968989, 2130969336, 2130969567};

    /**
     * Four eight-digit entries, the first equal to b's only value.
     */
    public static final int[] C2 = new int[]{16842931, 16842996, 16842997, 16843137};

    public static final int[] D2 = new int[]{2130969149, 2130969154};

    public static final int[] E2 = new int[]{16843436, 16843437};

    public static final int[] F2 = new int[]{2130968665, 2130968666, 2130968667, 2130968668};

    /**
     * Five consecutive values, 2130969297 through 2130969301.
     */
    public static final int[] G2 = new int[]{2130969297, 2130969298, 2130969299, 2130969300, 2130969301};

    /**
     * Its one value also occurs in C4.
     */
    public static final int[] H2 = new int[]{16843296};

    /**
     * 21 entries; it contains all three values of e8, in the same relative order, and the four
     * adjacent values 16843191 to 16843194 that open q3.
     */
    public static final int[] J2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968672, 2130968673, 2130968932, 2130969020, 2130969136, 2130969138, 2130969139, 2130969140, 2130969143, 2130969144, 2130969520, 2130969555, 2130969558, 2130969615, 2130969616};

    public static final int[] d3 = new int[]{2130968816, 2130969551, 2130969581};

    /**
     * Its last entry, 2130969807, is the largest in any array here and lies only 16513840 below
     * Integer.MAX_VALUE (2147483647), so adding 16513841 or more to it in int arithmetic wraps to
     * a negative number rather than failing.
     */
    public static final int[] h3 = new int[]{16843277, 2130968958, 2130968959, 2130968960, 2130968961, 2130969410, 2130969503, 2130969805, 2130969806, 2130969807};

    /**
     * Opens with the same four eight-digit values, 16843191 to 16843194, that J2 holds.
     */
    public static final int[] q3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969166, 2130969175, 2130969176, 2130969183, 2130969184, 2130969188};

    /**
     * Twelve entries, including the pair 2130969555 and 2130969558 and the adjacent 2130969615 and
     * 2130969616.
     */
    public static final int[] B3 = new int[]{16843237, 2130968763, 2130968818, 2130968820, 2130968821, 2130968822, 2130969520, 2130969555, 2130969558, 2130969606, 2130969615, 2130969616};

    /**
     * Holds the same two values in the same order as O3, but the two are distinct arrays, so ==
     * between them is false.
     */
    public static final int[] L3 = new int[]{2130968758, 2130969773};

    public static final int[] O3 = new int[]{2130968758, 2130969773};

    /**
     * Just the pair 2130969555 and 2130969558, which also occurs inside Z, p0, Q1, J2, B3, o4, O4
     * and D6.
     */
    public static final int[] R3 = new int[]{2130969555, 2130969558};

    /**
     * Differs from Y3 only in its first entry, 16843958 here and 16842804 there; the other two
     * values match.
     */
    public static final int[] U3 = new int[]{16843958, 16844159, 2130969277};

    public static final int[] Y3 = new int[]{16842804, 16844159, 2130969277};

    public static final int[] c4 = new int[]{2130968853, 2130969193};

    public static final int[] d4 = new int[]{2130969405};

    /**
     * All its values except 16843232 also appear in g4.
     */
    public static final int[] f4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    /**
     * 23 entries, so valid indices run 0 to 22.
     */
    public static final int[] g4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968608, 2130968610, 2130968644, 2130968907, 2130969143, 2130969144, 2130969413, 2130969562, 2130969743};

    /**
     * Seven eight-digit values, six of them consecutive from 16843052 to 16843057, then two
     * ten-digit ones.
     */
    public static final int[] h4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969496, 2130969617};

    /**
     * Six consecutive values, 2130969357 through 2130969362.
     */
    public static final int[] i4 = new int[]{2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362};

    public static final int[] j4 = new int[]{2130968646, 2130968999, 2130969365, 2130969367, 2130969443, 2130969761};

    public static final int[] k4 = new int[]{2130969415, 2130969418};

    public static final int[] l4 = new int[]{2130968649, 2130968947, 2130969200, 2130969363, 2130969366, 2130969569};

    public static final int[] m4 = new int[]{2130968962, 2130969201};

    public static final int[] n4 = new int[]{2130969669, 2130969670, 2130969671};

    /**
     * 23 entries, with the unbroken run 2130969175 through 2130969181 in the middle.
     */
    public static final int[] o4 = new int[]{16842964, 16842973, 16843039, 2130969020, 2130969116, 2130969165, 2130969167, 2130969169, 2130969170, 2130969171, 2130969172, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969185, 2130969188, 2130969350, 2130969555, 2130969558};

    public static final int[] p4 = new int[]{2130968849, 2130969668};

    /**
     * Twelve entries, all ten-digit.
     */
    public static final int[] q4 = new int[]{2130968992, 2130968993, 2130968994, 2130969276, 2130969325, 2130969333, 2130969371, 2130969409, 2130969419, 2130969746, 2130969747, 2130969748};

    public static final int[] r4 = new int[]{16843126, 16843465, 2130969422};

    public static final int[] s4 = new int[]{2130969603};

    public static final int[] t4 = new int[]{16842972, 16843551, 2130969240, 2130969366, 2130969784};

    public static final int[] u4 = new int[]{2130969320};

    public static final int[] w4 = new int[]{2130969354, 2130969781};

    public static final int[] x4 = new int[]{2130969424, 2130969430};

    /**
     * Twelve entries; 16842948 opens it, as it also opens z1, A1, C1 and A2.
     */
    public static final int[] y4 = new int[]{16842948, 16842987, 16842993, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969202, 2130969518, 2130969590, 2130969596};

    public static final int[] z4 = new int[]{2130969161};

    public static final int[] A4 = new int[]{2130968689};

    /**
     * 17 entries; 16843296 here is H2's only value.
     */
    public static final int[] C4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968855, 2130968893, 2130968966, 2130969112, 2130969145, 2130969199, 2130969500, 2130969501, 2130969536, 2130969537, 2130969618, 2130969627, 2130969785};

    /**
     * Ten values spanning 2130968927 to 2130968937 with only 2130968932 absent, and that value
     * appears in J2.
     */
    public static final int[] D4 = new int[]{2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937};

    /**
     * Holds the full run 2130968914 through 2130968920, of which n0 keeps only five values.
     */
    public static final int[] O4 = new int[]{2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130969555, 2130969558, 2130969615, 2130969616};

    /**
     * 22 entries, so valid indices run 0 to 21.
     */
    public static final int[] Y4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969113, 2130969114, 2130969195, 2130969196, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969715, 2130969716, 2130969717, 2130969721, 2130969751, 2130969752, 2130969753, 2130969755};

    public static final int[] u5 = new int[]{2130969585, 2130969586, 2130969587};

    public static final int[] v5 = new int[]{16843039, 2130968609, 2130968647, 2130968669, 2130968672, 2130968673, 2130969020, 2130969326};

    /**
     * Shares 2130969481 with a and R7.
     */
    public static final int[] E5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969481};

    /**
     * Its second value, 2130968899, is also c8's first.
     */
    public static final int[] F5 = new int[]{16842960, 2130968899};

    /**
     * Equal in content to h; see there for how the two behave as separate objects.
     */
    public static final int[] G5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static final int[] H5 = new int[]{16843161};

    public static final int[] I5 = new int[]{2130968967};

    /**
     * 14 entries; 16843074 here is also y's first value.
     */
    public static final int[] J5 = new int[]{16843044, 16843045, 16843074, 2130969571, 2130969594, 2130969633, 2130969634, 2130969638, 2130969712, 2130969713, 2130969714, 2130969750, 2130969757, 2130969758};

    /**
     * Its one value is also the last entry of L3 and of O3.
     */
    public static final int[] K5 = new int[]{2130969773};

    public static final int[] L5 = new int[]{16842754, 16842994, 16843087};

    /**
     * 26 entries spanning 2130969641 to 2130969667 with only 2130969664 absent.
     */
    public static final int[] M5 = new int[]{2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969665, 2130969666, 2130969667};

    /**
     * Twelve eight-digit values, then four ten-digit ones, of which 2130969097 and 2130969105 also
     * appear in A.
     */
    public static final int[] n6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969097, 2130969105, 2130969672, 2130969702};

    public static final int[] B6 = new int[]{2130969700};

    /**
     * 63 entries, so valid indices run 0 to 62.
     */
    public static final int[] D6 = new int[]{16842766, 16842906, 16843088, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969045, 2130969118, 2130969119, 2130969120, 2130969121, 2130969128, 2130969129, 2130969130, 2130969131, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969471, 2130969472, 2130969473, 2130969493, 2130969494, 2130969495, 2130969555, 2130969558, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969624, 2130969625, 2130969626};

    public static final int[] N7 = new int[]{16842804, 2130969031, 2130969032};

    /**
     * 30 entries; it repeats a's run 2130968908 through 2130968913 and has the unbroken run
     * 2130969727 through 2130969734 at its end.
     */
    public static final int[] R7 = new int[]{16842927, 16843072, 2130968752, 2130968863, 2130968864, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130969295, 2130969296, 2130969327, 2130969350, 2130969403, 2130969404, 2130969481, 2130969620, 2130969621, 2130969622, 2130969725, 2130969727, 2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734};

    public static final int[] S7 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968672};

    /**
     * Eleven eight-digit values, nine of them consecutive from 16843552 to 16843560.
     */
    public static final int[] a8 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};

    /**
     * Eleven entries; the first is the single eight-digit value.
     */
    public static final int[] b8 = new int[]{16842960, 2130968660, 2130968895, 2130968896, 2130969015, 2130969201, 2130969364, 2130969443, 2130969597, 2130969760, 2130969762};

    public static final int[] c8 = new int[]{2130968899, 2130969509, 2130969510, 2130969511, 2130969512};

    public static final int[] d8 = new int[]{16842752, 16842970, 2130969426, 2130969429, 2130969704};

    /**
     * All three values also occur in J2, in the same relative order.
     */
    public static final int[] e8 = new int[]{16842964, 2130968672, 2130968673};

    /**
     * Its one value opens z1, A1, C1, A2 and y4.
     */
    public static final int[] f8 = new int[]{16842948};

    /**
     * Three eight-digit values, the last two adjacent.
     */
    public static final int[] g8 = new int[]{16842960, 16842994, 16842995};
    /**
     * A static final int with a literal initializer is a constant variable, so Java copies the
     * value 10 into every class compiled against this one; editing it here does not reach those
     * classes until they are recompiled too.
     */
    public static final int A0 = 10;
    public static final int A3 = 9;
    public static final int A5 = 4;
    public static final int A6 = 14;
    public static final int A7 = 48;
    public static final int B0 = 11;
    /**
     * Shares the value 0 with many other fields, such as C3, C6, D and E4, so comparing two of
     * these constants with == cannot tell them apart.
     */
    public static final int B4 = 0;
    public static final int B5 = 5;
    public static final int B7 = 49;
    public static final int C0 = 12;
    public static final int C3 = 0;
    public static final int C5 = 6;
    public static final int C6 = 0;
    public static final int C7 = 50;
    /**
     * D through J hold 0 to 6 in order, and N through Y later count 0 to 11; each is its own
     * literal, so editing one value does not shift the others.
     */
    public static final int D = 0;
    public static final int D0 = 13;
    public static final int D3 = 1;
    public static final int D5 = 7;
    public static final int D7 = 51;
    public static final int E = 1;
    public static final int E0 = 14;
    public static final int E3 = 2;
    public static final int E4 = 0;
    /**
     * E6 starts a run that climbs by one through F6 to Z6 and a7 to E7, reaching 52 there.
     */
    public static final int E6 = 0;
    public static final int E7 = 52;
    public static final int F = 2;
    public static final int F0 = 15;
    public static final int F3 = 3;
    public static final int F4 = 1;
    public static final int F6 = 1;
    /**
     * Jumps to 55 from E7's 52; no int field in the class holds 53 or 54, and the run then climbs
     * by one to 62 at M7.
     */
    public static final int F7 = 55;
    public static final int G = 3;
    public static final int G0 = 16;
    public static final int G3 = 4;
    public static final int G4 = 2;
    public static final int G6 = 2;
    public static final int G7 = 56;
    public static final int H = 4;
    public static final int H0 = 17;
    public static final int H3 = 5;
    public static final int H4 = 3;
    public static final int H6 = 3;
    public static final int H7 = 57;
    public static final int I = 5;
    public static final int I0 = 18;
    /**
     * I1 is 0 but J1 is 2, so the step skips 1; K1 through M1 then continue at 3 to 5.
     */
    public static final int I1 = 0;
    public static final int I2 = 0;
    public static final int I3 = 6;
    public static final int I4 = 4;
    public static final int I6 = 4;
    public static final int I7 = 58;
    public static final int J = 6;
    public static final int J0 = 19;
    public static final int J1 = 2;
    /**
     * Jumps to 10 after I3's 6, with 7 to 9 skipped.
     */
    public static final int J3 = 10;
    public static final int J4 = 5;
    public static final int J6 = 5;
    public static final int J7 = 59;
    public static final int K0 = 20;
    public static final int K1 = 3;
    public static final int K2 = 0;
    public static final int K3 = 11;
    public static final int K4 = 6;
    public static final int K6 = 6;
    public static final int K7 = 60;
    public static final int L0 = 21;
    public static final int L1 = 4;
    public static final int L2 = 1;
    public static final int L4 = 7;
    public static final int L6 = 7;
    public static final int L7 = 61;
    public static final int M0 = 22;
    public static final int M1 = 5;
    public static final int M2 = 2;
    public static final int M3 = 0;
    public static final int M4 = 8;
    public static final int M6 = 8;
    public static final int M7 = 62;
    public static final int N = 0;
    public static final int N0 = 23;
    public static final int N2 = 3;
    public static final int N3 = 1;
    public static final int N4 = 9;
    public static final int N5 = 0;
    public static final int N6 = 9;
    public static final int O = 1;
    public static final int O0 = 24;
    public static final int O1 = 0;
    public static final int O2 = 4;
    public static final int O5 = 1;
    public static final int O6 = 10;
    public static final int O7 = 0;
    public static final int P = 2;
    public static final int P0 = 25;
    public static final int P1 = 1;
    public static final int P2 = 5;
    public static final int P3 = 0;
    public static final int P4 = 0;
    public static final int P5 = 2;
    public static final int P6 = 11;
    public static final int P7 = 1;
    public static final int Q = 3;
    public static final int Q0 = 26;
    public static final int Q2 = 6;
    public static final int Q3 = 1;
    public static final int Q4 = 1;
    public static final int Q5 = 3;
    public static final int Q6 = 12;
    public static final int Q7 = 2;
    public static final int R = 4;
    public static final int R0 = 27;
    /**
     * R1 through Z1 count 0 to 8 and a2 through d2 continue to 12, after which e2 jumps to 15 and
     * f2 is 16.
     */
    public static final int R1 = 0;
    public static final int R2 = 7;
    public static final int R4 = 2;
    public static final int R5 = 4;
    public static final int R6 = 13;
    public static final int S = 5;
    public static final int S0 = 28;
    public static final int S1 = 1;
    public static final int S2 = 8;
    public static final int S3 = 0;
    public static final int S4 = 3;
    public static final int S5 = 5;
    public static final int S6 = 14;
    public static final int T = 6;
    public static final int T0 = 29;
    public static final int T1 = 2;
    public static final int T2 = 9;
    public static final int T3 = 1;
    public static final int T4 = 4;
    public static final int T5 = 6;
    public static final int T6 = 15;
    public static final int T7 = 0;
    public static final int U = 7;
    public static final int U0 = 30;
    public static final int U1 = 3;
    public static final int U2 = 10;
    public static final int U4 = 5;
    public static final int U5 = 7;
    public static final int U6 = 16;
    public static final int U7 = 1;
    public static final int V = 8;
    public static final int V0 = 31;
    public static final int V1 = 4;
    public static final int V2 = 11;
    public static final int V3 = 0;
    public static final int V4 = 6;
    public static final int V5 = 8;
    public static final int V6 = 17;
    public static final int V7 = 2;
    public static final int W = 9;
    public static final int W0 = 32;
    public static final int W1 = 5;
    public static final int W2 = 12;
    public static final int W3 = 1;
    /**
     * Jumps to 9 after V4's 6, skipping 7 and 8; X4 follows at 10.
     */
    public static final int W4 = 9;
    public static final int W5 = 9;
    public static final int W6 = 18;
    public static final int W7 = 3;
    public static final int X = 10;
    public static final int X0 = 33;
    public static final int X1 = 6;
    public static final int X2 = 13;
    public static final int X3 = 2;
    public static final int X4 = 10;
    public static final int X5 = 10;
    public static final int X6 = 19;
    public static final int X7 = 4;
    public static final int Y = 11;
    public static final int Y0 = 34;
    public static final int Y1 = 7;
    public static final int Y2 = 14;
    public static final int Y5 = 11;
    public static final int Y6 = 20;
    public static final int Y7 = 5;
    public static final int Z0 = 35;
    public static final int Z1 = 8;
    public static final int Z2 = 15;
    public static final int Z3 = 0;
    public static final int Z4 = 0;
    public static final int Z5 = 12;
    public static final int Z6 = 21;
    public static final int Z7 = 6;
    /**
     * a0 through l0 step from 0 to 11, but o0 later holds 3, so the name order does not fix the
     * value; read each literal.
     */
    public static final int a0 = 0;
    public static final int a1 = 36;
    public static final int a2 = 9;
    public static final int a3 = 16;
    public static final int a4 = 1;
    /**
     * a5 starts at 2, not 0, and each following lowercase name up to t5 adds one, ending at 21.
     */
    public static final int a5 = 2;
    public static final int a6 = 13;
    public static final int a7 = 22;
    public static final int b0 = 1;
    public static final int b1 = 37;
    public static final int b2 = 10;
    public static final int b3 = 19;
    public static final int b4 = 2;
    public static final int b5 = 3;
    public static final int b6 = 14;
    public static final int b7 = 23;
    public static final int c0 = 2;
    public static final int c1 = 39;
    public static final int c2 = 11;
    public static final int c3 = 20;
    public static final int c5 = 4;
    public static final int c6 = 15;
    public static final int c7 = 24;
    public static final int d0 = 3;
    public static final int d1 = 40;
    public static final int d2 = 12;
    public static final int d5 = 5;
    public static final int d6 = 16;
    public static final int d7 = 25;
    public static final int e0 = 4;
    public static final int e1 = 41;
    public static final int e2 = 15;
    public static final int e3 = 0;
    public static final int e4 = 0;
    public static final int e5 = 6;
    public static final int e6 = 17;
    public static final int e7 = 26;
    public static final int f0 = 5;
    public static final int f2 = 16;
    public static final int f3 = 1;
    public static final int f5 = 7;
    public static final int f6 = 18;
    public static final int f7 = 27;
    public static final int g0 = 6;
    public static final int g1 = 0;
    public static final int g3 = 2;
    public static final int g5 = 8;
    public static final int g6 = 19;
    public static final int g7 = 28;
    public static final int h0 = 7;
    public static final int h1 = 1;
    public static final int h2 = 0;
    public static final int h5 = 9;
    public static final int h6 = 20;
    public static final int h7 = 29;
    public static final int i0 = 8;
    public static final int i1 = 2;
    public static final int i3 = 1;
    public static final int i5 = 10;
    public static final int i6 = 21;
    public static final int i7 = 30;
    public static final int j0 = 9;
    public static final int j1 = 3;
    public static final int j2 = 0;
    public static final int j3 = 2;
    public static final int j5 = 11;
    public static final int j6 = 22;
    public static final int j7 = 31;
    public static final int k0 = 10;
    public static final int k1 = 4;
    public static final int k2 = 1;
    public static final int k3 = 3;
    public static final int k5 = 12;
    public static final int k6 = 23;
    public static final int k7 = 32;
    /**
     * Together with m, n, o, p, q, r and s it counts from 0 to 7.
     */
    public static final int l = 0;
    public static final int l0 = 11;
    public static final int l1 = 5;
    public static final int l3 = 4;
    public static final int l5 = 13;
    public static final int l6 = 24;
    public static final int l7 = 33;
    public static final int m = 1;
    public static final int m1 = 6;
    /**
     * Holds 6 after l3's 4, so 5 is skipped in this run; n3 through p3 then continue to 9.
     */
    public static final int m3 = 6;
    public static final int m5 = 14;
    public static final int m6 = 25;
    public static final int m7 = 34;
    public static final int n = 2;
    public static final int n3 = 7;
    public static final int n5 = 15;
    public static final int n7 = 35;
    public static final int o = 3;
    public static final int o0 = 3;
    public static final int o2 = 0;
    public static final int o3 = 8;
    public static final int o5 = 16;
    /**
     * o6 to y6 run 0 to 10, then z6 jumps to 12 and A6 to 14.
     */
    public static final int o6 = 0;
    public static final int o7 = 36;
    public static final int p = 4;
    public static final int p1 = 0;
    public static final int p2 = 1;
    public static final int p3 = 9;
    public static final int p5 = 17;
    public static final int p6 = 1;
    public static final int p7 = 37;
    public static final int q = 5;
    /**
     * q0 through z0 hold 0 to 9, A0 through Z0 continue from 10 to 35, and a1 and b1 carry on to
     * 37; c1 then holds 39, and d1 and e1 reach 41.
     */
    public static final int q0 = 0;
    public static final int q1 = 1;
    public static final int q2 = 2;
    public static final int q5 = 18;
    public static final int q6 = 2;
    public static final int q7 = 38;
    public static final int r = 6;
    public static final int r0 = 1;
    public static final int r3 = 0;
    public static final int r5 = 19;
    public static final int r6 = 3;
    public static final int r7 = 39;
    public static final int s = 7;
    public static final int s0 = 2;
    public static final int s1 = 0;
    public static final int s3 = 1;
    public static final int s5 = 20;
    public static final int s6 = 4;
    public static final int s7 = 40;
    public static final int t0 = 3;
    public static final int t1 = 1;
    public static final int t3 = 2;
    public static final int t5 = 21;
    public static final int t6 = 5;
    public static final int t7 = 41;
    public static final int u0 = 4;
    public static final int u1 = 2;
    public static final int u3 = 3;
    public static final int u6 = 6;
    public static final int u7 = 42;
    public static final int v = 0;
    public static final int v0 = 5;
    public static final int v3 = 4;
    public static final int v4 = 0;
    public static final int v6 = 7;
    public static final int v7 = 43;
    public static final int w = 1;
    public static final int w0 = 6;
    public static final int w3 = 5;
    public static final int w5 = 0;
    public static final int w6 = 8;
    public static final int w7 = 44;
    public static final int x0 = 7;
    public static final int x3 = 6;
    public static final int x5 = 1;
    public static final int x6 = 9;
    public static final int x7 = 45;
    public static final int y0 = 8;
    public static final int y3 = 7;
    public static final int y5 = 2;
    public static final int y6 = 10;
    public static final int y7 = 46;
    public static final int z0 = 9;
    public static final int z3 = 8;
    public static final int z5 = 3;
    public static final int z6 = 12;
    /**
     * Ends the lowercase run of names ending in 7 at 47; A7 continues at 48.
     */
    public static final int z7 = 47;

    /**
     * The class declares no instance fields, so an object made here holds no state and every field
     * read through it resolves to the same static value; creating an instance first initializes
     * the class, so all arrays exist before this empty body runs.
     */
    public l() {
    }

}
