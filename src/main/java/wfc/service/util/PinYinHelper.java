/*
 * Converts text to Hanyu Pinyin with pinyin4j, using one shared format: uppercase, no tone marks,
 * v for ü. getPinYinList gives each character an ordered set of readings. Characters up to code
 * 255 stand for themselves in uppercase, and a failed lookup stands as "?". The array methods
 * enumerate every combination of readings, while getPinYin and getShortPinYin take each
 * character's first reading. Full forms separate characters with spaces; short forms join first
 * letters.
 */
package wfc.service.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinYinHelper {
    /**
     * Shared by every lookup and set only in the static block below, so a change here affects all
     * four public methods.
     */
    private static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    static {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);// 设置大写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 不带声调
        format.setVCharType(HanyuPinyinVCharType.WITH_V);// u:的声母用v代替
    }

    /**
     * Returns one set per char of word, in order. Each set keeps the library's reading order, so
     * index 0 is the reading the single-result methods use. An empty word gives an empty list.
     */
    private static ArrayList<OrderedHashSet<String>> getPinYinList(String word) {
        ArrayList<OrderedHashSet<String>> al = new ArrayList<OrderedHashSet<String>>();
        for (int i = 0; i < word.length(); i++) {
            OrderedHashSet<String> set = new OrderedHashSet<String>();

            char c = word.charAt(i);

            // Latin-1 range: the character is kept, uppercased, e.g. 'a' becomes "A".
            if (c <= 255) {
                set.add(String.valueOf(c).toUpperCase());
            } else {
                try {
                    // 如果字符是汉字，则将全拼存入set
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    for (int j = 0; j < pinyinArray.length; j++) {
                        set.add(pinyinArray[j]);
                    }
                } catch (Exception ex) {
                    // Any failure leaves a single "?" reading, including reading length on the
                    // null that pinyin4j returns for a non-Chinese character.
                    set.add("?");
                }
            }
            al.add(set);
        }

        return al;
    }

    // 将字符串转换成拼音字符数组
    public static String[] getPinYinArray(String word) {
        ArrayList<OrderedHashSet<String>> al = getPinYinList(word);
        // count is the product of the reading counts, e.g. 2 and 3 readings give 6 strings; an
        // empty word gives one empty string.
        int count = 1;
        for (int i = 0; i < al.size(); i++) {
            OrderedHashSet<String> set = al.get(i);
            count *= set.size();
        }

        StringBuffer[] sb = new StringBuffer[count];
        for (int i = 0; i < sb.length; i++) {
            sb[i] = new StringBuffer("");
        }

        // step 为前面各字读音数的乘积，用于枚举全部组合
        int step = 1;
        for (int i = 0; i < al.size(); i++) {
            OrderedHashSet<String> set = al.get(i);

            for (int j = 0; j < sb.length; j++) {
                if (i > 0) {
                    sb[j].append(" ");// 每个字符中间用空格隔开
                }

                // Mixed-radix indexing. With readings {A,B} then {X,Y,Z}, the step-1 pass writes
                // A,B,A,B,A,B and the step-2 pass writes X,X,Y,Y,Z,Z. The outputs are "A X", "B
                // X", "A Y", "B Y", "A Z", "B Z", each combination once.
                sb[j].append(set.get((j / step) % set.size()));
            }
            step *= set.size();
        }

        String[] str = new String[count];
        for (int i = 0; i < sb.length; i++) {
            str[i] = new String(sb[i]);
        }

        return str;
    }

    // 将字符串转换成拼音字符数组。每个全拼取首字母
    public static String[] getShortPinYinArray(String word) {
        ArrayList<OrderedHashSet<String>> al = getPinYinList(word);
        int count = 1;
        for (int i = 0; i < al.size(); i++) {
            OrderedHashSet<String> set = al.get(i);
            count *= set.size();
        }

        StringBuffer[] sb = new StringBuffer[count];
        for (int i = 0; i < sb.length; i++) {
            sb[i] = new StringBuffer("");
        }

        // step 为前面各字读音数的乘积，用于枚举全部组合
        int step = 1;
        for (int i = 0; i < al.size(); i++) {
            OrderedHashSet<String> set = al.get(i);

            for (int j = 0; j < sb.length; j++) {
                // Readings are unique per character but their first letters need not be, so two
                // readings with the same first letter yield duplicate short strings.
                sb[j].append(set.get((j / step) % set.size()).charAt(0));// 每个全拼取首字母
            }
            step *= set.size();
        }

        String[] str = new String[count];
        for (int i = 0; i < sb.length; i++) {
            str[i] = new String(sb[i]);
        }

        return str;
    }

    // 获得字符串的拼音。多音字只取第一个
    public static String getPinYin(String word) {
        ArrayList<OrderedHashSet<String>> al = getPinYinList(word);
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < al.size(); i++) {
            OrderedHashSet<String> set = al.get(i);
            if (i > 0) {
                sb.append(" ");// 每个字符中间用空格隔开
            }
            sb.append(set.get(0));
        }

        return new String(sb);
    }

    // 获得字符串的短拼音。每个字的拼音取首字母。多音字只取第一个
    public static String getShortPinYin(String word) {
        ArrayList<OrderedHashSet<String>> al = getPinYinList(word);
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < al.size(); i++) {
            OrderedHashSet<String> set = al.get(i);
            // No separator here, so readings ZHONG and GUO give "ZG".
            sb.append(set.get(0).charAt(0));// 每个字的拼音取首字母
        }

        return new String(sb);
    }
}
