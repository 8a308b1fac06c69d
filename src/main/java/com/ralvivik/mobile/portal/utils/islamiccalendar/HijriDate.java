package com.ralvivik.mobile.portal.utils.islamiccalendar;

public final class HijriDate
{

  /**
   * Creates a new HijriDate object initialized to today's date (if the system
   * clock is set).
   */
  public HijriDate()
  {
    // getToday already normalizes when adjustment is on, so the second normalize changes nothing
    // there.
    final HijriDate today = CalendarMath.getToday();
    year = today.year;
    month = today.month;
    day = today.day;
    if (CalendarConstants.useAdjustment) {
      CalendarMath.normalizeDate(this);
    }
  }

  /**
   * Creates a new HijriDate object initialized to the specified year, month, and
   * date.
   * 
   * @param year
   *          The year.
   * @param month
   *          The month.
   * @param day
   *          The day.
   */
  public HijriDate(final int year, final int month, final int day)
  {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  /**
   * Creates a brand new HijriDate instance with the same date as the
   * instance specified.
   */
  public HijriDate(final HijriDate st)
  {
    // A null argument gives the first day of baseYear.
    if (st == null) {
      year = CalendarConstants.baseYear;
      month = 1;
      day = 1;
    }
    else {
      year = st.year;
      month = st.month;
      day = st.day;
    }
  }

  /**
   * Compares this HijriDate object to another.
   * 
   * @param st
   *          The date to compare to.
   * @return 0 if the dates are equal, 1 if this date is later, and -1 if this
   *         date is earlier.
   */
  public final int compareTo(final HijriDate st)
  {
    // st must not be null. The method never returns other values than -1, 0 and 1.
    if (year == st.year && month == st.month && day == st.day) {
      return 0;
    }
    if ((year > st.year) || (year == st.year && month > st.month)
        || (year == st.year && month == st.month && day > st.day)) {
      return 1;
    }
    return -1;
  }

  /**
   * Returns the month as a two digit string. That is, returns "01" instead of
   * "1".
   */
  public final String getTwoDigitMonth()
  {
    return month < 10 ? "0" + month : String.valueOf(month);
  }

  /**
   * Returns the day as a two digit string. That is, returns "01" instead of "1".
   */
  public final String getTwoDigitDay()
  {
    return day < 10 ? "0" + day : String.valueOf(day);
  }

  /**
   * Returns the year as a short string. That is, returns "11" instead of
   * "1311".
   */
  public final String getShortYear()
  {
    // Only years 1301 to 1399 are shortened. Year 1300 itself stays full.
    if (year > 1300 && year < 1400) {
      return String.valueOf(year - 1300);
    }
    return String.valueOf(year);
  }

  /**
   * Returns the year as a full four digit value. That is, returns 1311
   * instead of 11.
   */
  public final int getFullYear()
  {
    // Any year below 1300, including negative years, has 1300 added.
    if (year < 1300) {
      return year + 1300;
    }
    return year;
  }

  /**
   * Converts HijriDate to the string of the form '1380/10/25'.
   */
  @Override
  public final String toString()
  {
    final StringBuffer sb = new StringBuffer();
    sb.append(year + "/");
    if (month < 10) {
      sb.append(0);
    }
    sb.append(month + "/");
    if (day < 10) {
      sb.append("0");
    }
    sb.append(day);
    return sb.toString();
  }

  public int year;

  public int month;

  public int day;
}
