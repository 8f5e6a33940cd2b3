/*
 * Date arithmetic on the default Calendar; addDays shifts by whole calendar days, and a negative
 * count moves the date back.
 */
package xover.finncitiapp.PageOther;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }
}
