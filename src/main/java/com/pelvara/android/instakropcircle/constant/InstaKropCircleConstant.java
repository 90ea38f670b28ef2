/*
 * Holds the app-wide constant data: a folder path for saved camera photos, string keys for passing
 * a photo path and caption settings between screens, a 48-entry color palette, and several arrays
 * of drawable resource ids grouped into sets, each with a matching icon array. There are no
 * methods. Every value is a public static field that is not final, filled in once when the class
 * is first loaded, so reassigning a field or writing into an array changes it for all code in the
 * process. Several arrays are parallel, so one index selects matching entries in both.
 */
package com.pelvara.android.instakropcircle.constant;

import android.graphics.Color;
import android.os.Environment;

import com.pelvara.android.instakropcircle.R;

/**
 * Fields are initialized in declaration order when the class is first used. The Color.parseColor
 * calls and the Environment lookup run at that moment, so a bad color string would make class
 * initialization fail.
 */
public class InstaKropCircleConstant {

	/**
	 * Concatenating the File returned by getExternalStorageDirectory with a String uses the File's
	 * path text, giving the external storage root followed by /DCIM/Camera/. The trailing slash
	 * lets callers append a file name directly. The value is computed once at class load and is
	 * not refreshed later.
	 */
	public static String CAMERA_SAVE_PATH = Environment
			.getExternalStorageDirectory()
			+ "/DCIM/Camera/";

	/**
	 * Intent extra key under which the path of the photo to edit is passed.
	 */
	public static String EXTRA_STR_EDITPHOTO_PATH = "extra-str-editphoto-path";

	/**
	 * Keys for the caption values sent to the caption screen: text, typeface and text color. The
	 * returned values use the separate _RET keys below.
	 */
	public static String EXTRA_STR_CAPTION_TEXT = "extra-str-caption-text";
	public static String EXTRA_STR_CAPTION_TEXT_TYPEFACE = "extra-str-caption-text-typeface";
	public static String EXTRA_STR_CAPTION_TEXTCOLOR = "extra-str-caption-textcolor";

	/**
	 * Keys for the caption values sent back as a result. The returned font uses a key containing
	 * TEXTFONT, not TEXT_TYPEFACE, and only the returned set has a shadow color key. A receiver
	 * must therefore read these exact _RET names rather than reuse the outgoing keys.
	 */
	public static String EXTRA_STR_CAPTION_TEXT_RET = "extra-str-caption-text-ret";
	public static String EXTRA_STR_CAPTION_TEXTCOLOR_RET = "extra-str-caption-textcolor-ret";
	public static String EXTRA_STR_CAPTION_TEXTFONT_RET = "extra-str-caption-textfont-ret";
	public static String EXTRA_STR_CAPTION_TEXTSHADOWCOLOR_RET = "extra-str-caption-textshadowcolor-ret";

	/**
	 * Palette of 48 opaque ARGB ints. Each "#RRGGBB" string parses with alpha 0xFF. Color.MAGENTA
	 * and "#FF00FF" are the same value, so two indices give identical colors. The order runs
	 * roughly from reds through oranges, pinks, purples, greens, blues and browns to whites, greys
	 * and black.
	 */
	public static int[] colorArr = { Color.parseColor("#CD5C5C"),
			Color.parseColor("#F08080"), Color.RED,
			Color.parseColor("#DC143C"), Color.parseColor("#B22222"),
			Color.parseColor("#8B0000"), Color.parseColor("#FF7F50"),
			Color.parseColor("#FF6347"), Color.parseColor("#FF4500"),
			Color.parseColor("#FFA500"), Color.parseColor("#FFD700"),
			Color.YELLOW, Color.parseColor("#FFC0CB"),
			Color.parseColor("#FF69B4"), Color.parseColor("#FF1493"),
			Color.MAGENTA, Color.parseColor("#FF00FF"),
			Color.parseColor("#800080"), Color.parseColor("#2E8B57"),
			Color.parseColor("#228B22"), Color.parseColor("#008000"),
			Color.parseColor("#006400"), Color.parseColor("#6B8E23"),
			Color.parseColor("#808000"), Color.parseColor("#00BFFF"),
			Color.parseColor("#6495ED"), Color.parseColor("#4169E1"),
			Color.BLUE, Color.parseColor("#00008B"),
			Color.parseColor("#191970"), Color.parseColor("#DAA520"),
			Color.parseColor("#B8860B"), Color.parseColor("#D2691E"),
			Color.parseColor("#8B4513"), Color.parseColor("#A52A2A"),
			Color.parseColor("#800000"), Color.WHITE,
			Color.parseColor("#FFFAFA"), Color.parseColor("#DCDCDC"),
			Color.parseColor("#D3D3D3"), Color.parseColor("#C0C0C0"),
			Color.parseColor("#A9A9A9"), Color.parseColor("#808080"),
			Color.parseColor("#696969"), Color.parseColor("#778899"),
			Color.parseColor("#708090"), Color.parseColor("#2F4F4F"),
			Color.BLACK };

	/**
	 * Thirty drawable ids: image_001 to image_023 followed by image_101 to image_107. Positions
	 * are plain array indices, so the jump in names leaves no gap in the array.
	 */
	public static int[] imageArr = { R.drawable.image_001, R.drawable.image_002,
			R.drawable.image_003, R.drawable.image_004, R.drawable.image_005,
			R.drawable.image_006, R.drawable.image_007, R.drawable.image_008,
			R.drawable.image_009, R.drawable.image_010, R.drawable.image_011,
			R.drawable.image_012, R.drawable.image_013, R.drawable.image_014,
			R.drawable.image_015, R.drawable.image_016, R.drawable.image_017,
			R.drawable.image_018, R.drawable.image_019, R.drawable.image_020,
			R.drawable.image_021, R.drawable.image_022, R.drawable.image_023,
			R.drawable.image_101, R.drawable.image_102, R.drawable.image_103,
			R.drawable.image_104, R.drawable.image_105, R.drawable.image_106,
			R.drawable.image_107 };

	/**
	 * Forty-eight selector drawables, the same count as colorArr, so index i here can stand for
	 * colorArr[i]. If an entry is added to or removed from one array without the other, the icon
	 * shown and the color applied drift apart.
	 */
	public static int[] colorIconArr = { R.drawable.ncolor_selector_01,
			R.drawable.ncolor_selector_02, R.drawable.ncolor_selector_03,
			R.drawable.ncolor_selector_04, R.drawable.ncolor_selector_05,
			R.drawable.ncolor_selector_06, R.drawable.ncolor_selector_07,
			R.drawable.ncolor_selector_08, R.drawable.ncolor_selector_09,
			R.drawable.ncolor_selector_10, R.drawable.ncolor_selector_11,
			R.drawable.ncolor_selector_12, R.drawable.ncolor_selector_13,
			R.drawable.ncolor_selector_14, R.drawable.ncolor_selector_15,
			R.drawable.ncolor_selector_16, R.drawable.ncolor_selector_17,
			R.drawable.ncolor_selector_18, R.drawable.ncolor_selector_19,
			R.drawable.ncolor_selector_20, R.drawable.ncolor_selector_21,
			R.drawable.ncolor_selector_22, R.drawable.ncolor_selector_23,
			R.drawable.ncolor_selector_24, R.drawable.ncolor_selector_25,
			R.drawable.ncolor_selector_26, R.drawable.ncolor_selector_27,
			R.drawable.ncolor_selector_28, R.drawable.ncolor_selector_29,
			R.drawable.ncolor_selector_30, R.drawable.ncolor_selector_31,
			R.drawable.ncolor_selector_32, R.drawable.ncolor_selector_33,
			R.drawable.ncolor_selector_34, R.drawable.ncolor_selector_35,
			R.drawable.ncolor_selector_36, R.drawable.ncolor_selector_37,
			R.drawable.ncolor_selector_38, R.drawable.ncolor_selector_39,
			R.drawable.ncolor_selector_40, R.drawable.ncolor_selector_41,
			R.drawable.ncolor_selector_42, R.drawable.ncolor_selector_43,
			R.drawable.ncolor_selector_44, R.drawable.ncolor_selector_45,
			R.drawable.ncolor_selector_46, R.drawable.ncolor_selector_47,
			R.drawable.ncolor_selector_48 };

	//free, numeric, letter, pay
	public static int[] freeArr = { R.drawable.circle,
			R.drawable.opticaltriangle, R.drawable.kitteh, R.drawable.rose,
			R.drawable.radialgradient, R.drawable.volcano, R.drawable.xbox,
			R.drawable.ps3, R.drawable.nes, R.drawable.iphone,
			R.drawable.heart, R.drawable.pie, R.drawable.bino, R.drawable.bolt,
			R.drawable.triangle, R.drawable.moon, R.drawable.polka,
			R.drawable.x_nonletter, R.drawable.axe, R.drawable.bars,
			R.drawable.bird2, R.drawable.bird, R.drawable.brush,
			R.drawable.egg, R.drawable.exm, R.drawable.worldcup, R.drawable.brasil };
	/**
	 * Ten digit drawables ordered 1 through 9 and then 0, so the index is not the digit: index 9
	 * holds a0. The _icon array uses the same order.
	 */
	public static int[] numericArr = { R.drawable.a1, R.drawable.a2,
			R.drawable.a3, R.drawable.a4, R.drawable.a5, R.drawable.a6,
			R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a0 };
	/**
	 * Twenty-six drawables ba through bz in alphabetical order, so index 0 is ba and index 25 is
	 * bz.
	 */
	public static int[] letterArr = { R.drawable.ba, R.drawable.bb,
			R.drawable.bc, R.drawable.bd, R.drawable.be, R.drawable.bf,
			R.drawable.bg, R.drawable.bh, R.drawable.bi, R.drawable.bj,
			R.drawable.bk, R.drawable.bl, R.drawable.bm, R.drawable.bn,
			R.drawable.bo, R.drawable.bp, R.drawable.bq, R.drawable.br,
			R.drawable.bs, R.drawable.bt, R.drawable.bu, R.drawable.bv,
			R.drawable.bw, R.drawable.bx, R.drawable.by, R.drawable.bz };
	/**
	 * Sixteen drawables, all also included in shapeProArr but absent from shapeArr.
	 */
	public static int[] paidArr = { R.drawable.creeper, R.drawable.star,
			R.drawable.badge, R.drawable.letterbox, R.drawable.pillarbox,
			R.drawable.somanycircles, R.drawable.cubed, R.drawable.chat,
			R.drawable.knot, R.drawable.mountain, R.drawable.oink,
			R.drawable.skull, R.drawable.swiss, R.drawable.triangleflipped,
			R.drawable.hex, R.drawable.lips };

	/**
	 * Twenty-seven icons in the same order as freeArr, so freeIconArr[i] is the icon for
	 * freeArr[i]. For example, index 25 is worldcup_icon matching worldcup.
	 */
	public static int[] freeIconArr = { R.drawable.circle_icon,
			R.drawable.opticaltriangle_icon, R.drawable.kitteh_icon,
			R.drawable.rose_icon, R.drawable.radialgradient_icon,
			R.drawable.volcano_icon, R.drawable.xbox_icon, R.drawable.ps3_icon,
			R.drawable.nes_icon, R.drawable.iphone_icon,
			R.drawable.heart_icon, R.drawable.pie_icon, R.drawable.bino_icon,
			R.drawable.bolt_icon, R.drawable.triangle_icon,
			R.drawable.moon_icon, R.drawable.polka_icon,
			R.drawable.x_nonletter_icon, R.drawable.axe_icon,
			R.drawable.bars_icon, R.drawable.bird2_icon, R.drawable.bird_icon,
			R.drawable.brush_icon, R.drawable.egg_icon, R.drawable.exm_icon,
			R.drawable.worldcup_icon, R.drawable.brasil_icon };
	/**
	 * Parallel to numericArr, including the 1..9 then 0 ordering.
	 */
	public static int[] numericIconArr = { R.drawable.a1_icon, R.drawable.a2_icon,
			R.drawable.a3_icon, R.drawable.a4_icon, R.drawable.a5_icon, R.drawable.a6_icon,
			R.drawable.a7_icon, R.drawable.a8_icon, R.drawable.a9_icon,
			R.drawable.a0_icon };
	/**
	 * Parallel to letterArr, ba_icon through bz_icon.
	 */
	public static int[] letterIconArr = { R.drawable.ba_icon, R.drawable.bb_icon,
			R.drawable.bc_icon, R.drawable.bd_icon, R.drawable.be_icon, R.drawable.bf_icon,
			R.drawable.bg_icon, R.drawable.bh_icon, R.drawable.bi_icon,
			R.drawable.bj_icon, R.drawable.bk_icon, R.drawable.bl_icon,
			R.drawable.bm_icon, R.drawable.bn_icon, R.drawable.bo_icon,
			R.drawable.bp_icon, R.drawable.bq_icon, R.drawable.br_icon,
			R.drawable.bs_icon, R.drawable.bt_icon, R.drawable.bu_icon,
			R.drawable.bv_icon, R.drawable.bw_icon, R.drawable.bx_icon,
			R.drawable.by_icon, R.drawable.bz_icon };
	/**
	 * Parallel to paidArr, sixteen entries in the same order.
	 */
	public static int[] paidIconArr = { R.drawable.creeper_icon, R.drawable.star_icon,
			R.drawable.badge_icon, R.drawable.letterbox_icon, R.drawable.pillarbox_icon,
			R.drawable.somanycircles_icon, R.drawable.cubed_icon, R.drawable.chat_icon,
			R.drawable.knot_icon, R.drawable.mountain_icon, R.drawable.oink_icon,
			R.drawable.skull_icon, R.drawable.swiss_icon, R.drawable.triangleflipped_icon,
			R.drawable.hex_icon, R.drawable.lips_icon };

	/**
	 * Sixty-three icons matching shapeArr index for index: the first 25 free icons (circle through
	 * exm), the 10 digits, the 26 letters, then worldcup and brasil. It is freeIconArr with digits
	 * and letters inserted before its last two entries, so indices here differ from freeIconArr
	 * past 24.
	 */
	public static int[] shapeIconArr = { R.drawable.circle_icon,
			R.drawable.opticaltriangle_icon, R.drawable.kitteh_icon,
			R.drawable.rose_icon, R.drawable.radialgradient_icon,
			R.drawable.volcano_icon, R.drawable.xbox_icon, R.drawable.ps3_icon,
			R.drawable.nes_icon, R.drawable.iphone_icon, R.drawable.heart_icon,
			R.drawable.pie_icon, R.drawable.bino_icon, R.drawable.bolt_icon,
			R.drawable.triangle_icon, R.drawable.moon_icon,
			R.drawable.polka_icon, R.drawable.x_nonletter_icon,
			R.drawable.axe_icon, R.drawable.bars_icon, R.drawable.bird2_icon,
			R.drawable.bird_icon, R.drawable.brush_icon, R.drawable.egg_icon,
			R.drawable.exm_icon, R.drawable.a1_icon,
			R.drawable.a2_icon, R.drawable.a3_icon, R.drawable.a4_icon,
			R.drawable.a5_icon, R.drawable.a6_icon, R.drawable.a7_icon,
			R.drawable.a8_icon, R.drawable.a9_icon, R.drawable.a0_icon,
			R.drawable.ba_icon, R.drawable.bb_icon, R.drawable.bc_icon,
			R.drawable.bd_icon, R.drawable.be_icon, R.drawable.bf_icon,
			R.drawable.bg_icon, R.drawable.bh_icon, R.drawable.bi_icon,
			R.drawable.bj_icon, R.drawable.bk_icon, R.drawable.bl_icon,
			R.drawable.bm_icon, R.drawable.bn_icon, R.drawable.bo_icon,
			R.drawable.bp_icon, R.drawable.bq_icon, R.drawable.br_icon,
			R.drawable.bs_icon, R.drawable.bt_icon, R.drawable.bu_icon,
			R.drawable.bv_icon, R.drawable.bw_icon, R.drawable.bx_icon,
			R.drawable.by_icon, R.drawable.bz_icon, R.drawable.worldcup_icon,
			R.drawable.brasil_icon};

	/**
	 * Sixty-three drawables parallel to shapeIconArr, with no paidArr entries. For example, index
	 * 25 is a1 here but worldcup in freeArr, so an index from one set cannot be reused in another.
	 */
	public static int[] shapeArr = { R.drawable.circle,
			R.drawable.opticaltriangle, R.drawable.kitteh, R.drawable.rose,
			R.drawable.radialgradient, R.drawable.volcano, R.drawable.xbox,
			R.drawable.ps3, R.drawable.nes, R.drawable.iphone,
			R.drawable.heart, R.drawable.pie, R.drawable.bino, R.drawable.bolt,
			R.drawable.triangle, R.drawable.moon, R.drawable.polka,
			R.drawable.x_nonletter, R.drawable.axe, R.drawable.bars,
			R.drawable.bird2, R.drawable.bird, R.drawable.brush,
			R.drawable.egg, R.drawable.exm, R.drawable.a1, R.drawable.a2,
			R.drawable.a3, R.drawable.a4, R.drawable.a5, R.drawable.a6,
			R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a0,
			R.drawable.ba, R.drawable.bb, R.drawable.bc, R.drawable.bd,
			R.drawable.be, R.drawable.bf, R.drawable.bg, R.drawable.bh,
			R.drawable.bi, R.drawable.bj, R.drawable.bk, R.drawable.bl,
			R.drawable.bm, R.drawable.bn, R.drawable.bo, R.drawable.bp,
			R.drawable.bq, R.drawable.br, R.drawable.bs, R.drawable.bt,
			R.drawable.bu, R.drawable.bv, R.drawable.bw, R.drawable.bx,
			R.drawable.by, R.drawable.bz, R.drawable.worldcup,
			R.drawable.brasil};

	/**
	 * Seventy-nine icons, the union of the free, numeric, letter and paid icon sets (27 + 10 + 26
	 * + 16). Paid icons are interleaved among the free ones rather than appended: creeper starts
	 * at index 10 after iphone. Digits begin at index 41 and letters at 51, and worldcup and
	 * brasil stay last.
	 */
	public static int[] shapeProIconArr = { R.drawable.circle_icon,
			R.drawable.opticaltriangle_icon, R.drawable.kitteh_icon,
			R.drawable.rose_icon, R.drawable.radialgradient_icon,
			R.drawable.volcano_icon, R.drawable.xbox_icon, R.drawable.ps3_icon,
			R.drawable.nes_icon, R.drawable.iphone_icon,

			R.drawable.creeper_icon, R.drawable.star_icon,
			R.drawable.badge_icon, R.drawable.letterbox_icon,
			R.drawable.pillarbox_icon, R.drawable.somanycircles_icon,
			R.drawable.cubed_icon, R.drawable.chat_icon,

			R.drawable.heart_icon, R.drawable.knot_icon, R.drawable.pie_icon,
			R.drawable.bino_icon, R.drawable.bolt_icon,
			R.drawable.triangle_icon, R.drawable.moon_icon,
			R.drawable.mountain_icon, R.drawable.oink_icon,
			R.drawable.polka_icon, R.drawable.skull_icon, R.drawable.swiss_icon,
			R.drawable.triangleflipped_icon,

			R.drawable.x_nonletter_icon, R.drawable.axe_icon,
			R.drawable.bars_icon, R.drawable.bird2_icon, R.drawable.bird_icon,
			R.drawable.brush_icon, R.drawable.hex_icon, R.drawable.lips_icon,
			R.drawable.egg_icon, R.drawable.exm_icon,

			R.drawable.a1_icon, R.drawable.a2_icon, R.drawable.a3_icon,
			R.drawable.a4_icon, R.drawable.a5_icon, R.drawable.a6_icon,
			R.drawable.a7_icon, R.drawable.a8_icon, R.drawable.a9_icon,
			R.drawable.a0_icon, R.drawable.ba_icon, R.drawable.bb_icon,
			R.drawable.bc_icon, R.drawable.bd_icon, R.drawable.be_icon,
			R.drawable.bf_icon, R.drawable.bg_icon, R.drawable.bh_icon,
			R.drawable.bi_icon, R.drawable.bj_icon, R.drawable.bk_icon,
			R.drawable.bl_icon, R.drawable.bm_icon, R.drawable.bn_icon,
			R.drawable.bo_icon, R.drawable.bp_icon, R.drawable.bq_icon,
			R.drawable.br_icon, R.drawable.bs_icon, R.drawable.bt_icon,
			R.drawable.bu_icon, R.drawable.bv_icon, R.drawable.bw_icon,
			R.drawable.bx_icon, R.drawable.by_icon, R.drawable.bz_icon,
			R.drawable.worldcup_icon, R.drawable.brasil_icon };

	/**
	 * Seventy-nine drawables in the same order as shapeProIconArr, so both must be edited
	 * together. Because paid entries are interleaved, a given shape has a different index here
	 * than in shapeArr. For example, heart is index 10 in shapeArr but index 18 here.
	 */
	public static int[] shapeProArr = { R.drawable.circle,
			R.drawable.opticaltriangle, R.drawable.kitteh, R.drawable.rose,
			R.drawable.radialgradient, R.drawable.volcano, R.drawable.xbox,
			R.drawable.ps3, R.drawable.nes, R.drawable.iphone,

			R.drawable.creeper, R.drawable.star, R.drawable.badge,
			R.drawable.letterbox, R.drawable.pillarbox,
			R.drawable.somanycircles, R.drawable.cubed, R.drawable.chat,

			R.drawable.heart, R.drawable.knot, R.drawable.pie, R.drawable.bino,
			R.drawable.bolt, R.drawable.triangle, R.drawable.moon,
			R.drawable.mountain, R.drawable.oink, R.drawable.polka,
			R.drawable.skull, R.drawable.swiss, R.drawable.triangleflipped,

			R.drawable.x_nonletter, R.drawable.axe, R.drawable.bars,
			R.drawable.bird2, R.drawable.bird, R.drawable.brush,
			R.drawable.hex, R.drawable.lips, R.drawable.egg,
			R.drawable.exm,

			R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4,
			R.drawable.a5, R.drawable.a6, R.drawable.a7, R.drawable.a8,
			R.drawable.a9, R.drawable.a0, R.drawable.ba, R.drawable.bb,
			R.drawable.bc, R.drawable.bd, R.drawable.be, R.drawable.bf,
			R.drawable.bg, R.drawable.bh, R.drawable.bi, R.drawable.bj,
			R.drawable.bk, R.drawable.bl, R.drawable.bm, R.drawable.bn,
			R.drawable.bo, R.drawable.bp, R.drawable.bq, R.drawable.br,
			R.drawable.bs, R.drawable.bt, R.drawable.bu, R.drawable.bv,
			R.drawable.bw, R.drawable.bx, R.drawable.by, R.drawable.bz,
			R.drawable.worldcup, R.drawable.brasil};
}
