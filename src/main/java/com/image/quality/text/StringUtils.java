/*
 * Static helpers for null-tolerant text checks: emptiness, null-safe equality and a loose
 * substring match. It also holds private tables of Chinese numeral digits and unit strings.
 */
package com.image.quality.text;

public final class StringUtils {
	
	public static boolean isEmpty(CharSequence str) {  
        return str == null || str.length() == 0;  
    }  
	
	public static boolean equalsNullSafe(String str1, String str2) {
        // A null first argument gives false even when the second is also null.
        return str1 != null && str1.equals(str2);
    }
	
	public static boolean fuzzyMatch(String str1, String str2){
		if (isEmpty(str1) && isEmpty(str2)) {
			return true;
		}
		if (isEmpty(str1)) {
			return false;
		}
		
		if (isEmpty(str2)) {
			return false;
		}
		
		// Two non-empty strings match when either contains the other, e.g. "abc" and "b" match,
		// "ab" and "bc" do not.
		if (str1.contains(str2) || str2.contains(str1)) {
			return true;
		}
		
		return false;
	}
	
	private static final char digits[] = {'一', '二', '三', '四', '五', '六', '七', '八',
        '九'};
    private static final String units[] = {"千", "百", "十", ""};
    private static final String bigUnits[] = {"万", "亿"};
    private static char zeroChar = '零';
}
