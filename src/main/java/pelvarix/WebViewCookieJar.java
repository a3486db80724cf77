/*
 * Moves cookies between OkHttp and Android's WebView CookieManager so both use one cookie store.
 * On a request, loadForRequest reads the cookie string WebView holds for the host, splits it into
 * pairs and turns each into an OkHttp Cookie through parseSetCookies. On a response,
 * saveFromResponse writes each cookie back into CookieManager and rewrites one named cookie onto a
 * parent domain. parseSetCookies is a hand-written Set-Cookie parser that relies on parseHttpDate
 * and its digit helpers to turn expiry strings into epoch milliseconds. Apart from static tables
 * and patterns, the jar keeps no state.
 */
package pelvarix;

import android.os.Build;
import android.text.format.Time;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Bridges OkHttp cookies to the WebView {@link CookieManager}.
 */
public final class WebViewCookieJar implements CookieJar {
    /**
     * Cookie values longer than this are truncated.
     */
    private static final int MAX_COOKIE_FIELD_SIZE = 4096;
    /**
     * Precomputed keyword lengths let the attribute loop compare a same-length substring
     * case-insensitively before advancing pos past the keyword.
     */
    public static final int secureLength = "secure".length();
    public static final int httpOnlyLength = "httponly".length();

    /**
     * Sorted array of two-level public suffixes.
     */
    public static final String[] publicSuffixes = {
            "ac", "co", "com", "ed", "edu", "go", "gouv", "gov", "info", "lg", "ne", "net", "or", "org"
    };

    static {
        // The domain check looks names up with Arrays.binarySearch, which only gives correct
        // answers on a sorted array, so the table is sorted once when the class loads.
        Arrays.sort(publicSuffixes);
    }

    /**
     * Matches dates such as "06 Nov 1994 08:49:37" or "6-Nov-94 08:49:37"; the groups are day,
     * month name, year and time. Because parseHttpDate uses find(), a leading weekday and a
     * trailing zone are allowed around the match.
     */
    public static final Pattern rfc1123DatePattern = Pattern.compile(
            "([0-9]{1,2})[- ]([A-Za-z]{3,9})[- ]([0-9]{2,4})[ ]"
                    + "([0-9]{1,2}:[0-9][0-9]:[0-9][0-9])");

    /**
     * Matches the asctime form such as " Nov  6 08:49:37 1994"; the groups are month name, day,
     * time and year. The leading space means some text, normally the weekday, must come before the
     * month.
     */
    public static final Pattern ascTimeDatePattern = Pattern.compile(
            "[ ]([A-Za-z]{3,9})[ ]+([0-9]{1,2})[ ]([0-9]{1,2}:[0-9][0-9]:[0-9][0-9])[ ]([0-9]{2,4})");

    /**
     * Plain holder for the three clock fields parsed from a matched time group.
     */
    public static class TimeOfDay {
        public int hour;
        public int minute;
        public int second;

        public TimeOfDay(int hour, int minute, int second) {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }
    }

    /**
     * Expects one or two ASCII digits, as the date patterns guarantee: "06" gives 0*10+6 = 6 and
     * "7" gives 7. Any length other than two reads only the first character.
     */
    public static int parseDay(String day) {
        if (day.length() == 2) {
            return 10 * (day.charAt(0) - '0') + day.charAt(1) - '0';
        } else {
            return day.charAt(0) - '0';
        }
    }

    /**
     * Needs at least three characters, or charAt throws. Only the first three count and case is
     * ignored, so "Jan", "JAN" and "January" all give 106+97+110 = 313, which maps to
     * Calendar.JANUARY, 0. Months are zero-based, matching what Time.set expects. An unmatched sum
     * throws IllegalArgumentException, which the expires handling in parseSetCookies catches.
     */
    public static int parseMonth(String month) {
        // The sum of the lower-cased first three letters identifies the month.
        int hash = Character.toLowerCase(month.charAt(0)) + Character.toLowerCase(month.charAt(1))
                + Character.toLowerCase(month.charAt(2));
        switch (hash) {
            case 313:
                return Calendar.JANUARY;
            case 301:
                return Calendar.FEBRUARY;
            case 320:
                return Calendar.MARCH;
            case 323:
                return Calendar.APRIL;
            case 327:
                return Calendar.MAY;
            case 333:
                return Calendar.JUNE;
            case 331:
                return Calendar.JULY;
            case 317:
                return Calendar.AUGUST;
            case 328:
                return Calendar.SEPTEMBER;
            case 326:
                return Calendar.OCTOBER;
            case 339:
                return Calendar.NOVEMBER;
            case 300:
                return Calendar.DECEMBER;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Reads h:mm:ss or hh:mm:ss as captured by the patterns. For "8:49:37", the hour is 8 because
     * index 1 already holds ':', then the minute is 49 and the second is 37.
     */
    public static WebViewCookieJar.TimeOfDay parseTimeOfDay(String timeOfDay) {
        int index = 0;
        int hour = timeOfDay.charAt(index++) - '0';
        // A second hour digit exists only when the character after the first is not the ':'
        // separator.
        if (timeOfDay.charAt(index) != ':') {
            hour = hour * 10 + timeOfDay.charAt(index++) - '0';
        }
        index++; // Consume ':'.
        int minute = 10 * (timeOfDay.charAt(index++) - '0');
        minute += timeOfDay.charAt(index++) - '0';
        index++; // Consume ':'.
        int second = 10 * (timeOfDay.charAt(index++) - '0');
        second += timeOfDay.charAt(index) - '0';
        return new WebViewCookieJar.TimeOfDay(hour, minute, second);
    }

    /**
     * Parses a year of two, three or four digits; two-digit years below 70 fall in the 2000s.
     * Any other length yields 1970.
     */
    public static int parseYear(String year) {
        // Two-digit example: "94" gives 1900+94 = 1994, while "38" is below 70 and gives 2038,
        // which parseHttpDate then clamps.
        if (year.length() == 2) {
            int y2k = 10 * (year.charAt(0) - '0') + year.charAt(1) - '0';
            return y2k < 70 ? 2000 + y2k : 1900 + y2k;
        } else if (year.length() == 3) {
            // Three digits count as an offset from 1900, so "105" gives 1900+100+0+5 = 2005.
            return 1900 + 100 * (year.charAt(0) - '0') + 10 * (year.charAt(1) - '0') + year.charAt(2) - '0';
        } else if (year.length() == 4) {
            return 1000 * (year.charAt(0) - '0') + 100 * (year.charAt(1) - '0') + 10 * (year.charAt(2) - '0') + year.charAt(3) - '0';
        } else {
            return 1970;
        }
    }

    /**
     * Attempt to parse an RFC 1123 or asctime HTTP date.
     *
     * @return parsed date as milliseconds since 01/01/1970, 00:00:00 (UTC)
     * @throws IllegalArgumentException if no date is found
     */
    public static long parseHttpDate(String s)
            throws IllegalArgumentException {
        // The -1 markers never reach Time.set. Either neither pattern matches and the method
        // throws, or one matches and sets all four values.
        int year = -1, month = -1, day = -1;
        WebViewCookieJar.TimeOfDay timeOfDay = null;

        // Read RFC 1123 format Date Header.
        Matcher matcher = rfc1123DatePattern.matcher(s);
        // The RFC 1123 form is tried first; the asctime pattern is consulted only when no RFC 1123
        // date occurs anywhere in the string.
        if (matcher.find()) {
            day = parseDay(matcher.group(1));
            month = parseMonth(matcher.group(2));
            year = parseYear(matcher.group(3));
            timeOfDay = parseTimeOfDay(matcher.group(4));
        } else {
            matcher = ascTimeDatePattern.matcher(s);
            if (matcher.find()) {
                month = parseMonth(matcher.group(1));
                day = parseDay(matcher.group(2));
                timeOfDay = parseTimeOfDay(matcher.group(3));
                year = parseYear(matcher.group(4));
            } else {
                throw new IllegalArgumentException();
            }
        }

        // Dates from 2038 on are clamped to 1 January 2038.
        if (year >= 2038) {
            day = 1;
            // Month indexes are zero-based like Calendar's, so 0 here means January.
            month = 0;
            year = 2038;
        }
        // Setting the fields as UTC makes the result independent of the device time zone. For
        // example, 06 Nov 1994 08:49:37 gives 784111777000 ms.
        Time time = new Time("UTC");
        time.set(timeOfDay.second, timeOfDay.minute, timeOfDay.hour, day, month, year);
        return time.toMillis(false);
    }

    /**
     * Parses the cookies in a cookie header value. Cookies whose domain ends up empty are left out.
     *
     * @param url     host the cookies belong to
     * @param pathStr default path of the cookies
     * @param value   cookie header value
     * @return Cookie list
     */
    public final ArrayList<Cookie> parseSetCookies(String url, String pathStr, String value) {
        ArrayList<Cookie> result = new ArrayList<>();
        int pos = 0;
        int limit = value.length();
        // Each pass of the outer loop reads one cookie: it skips leading spaces, reads the name
        // and value, then reads attributes until a ',' starts the next cookie or the input ends.
        while (pos >= 0 && pos < limit) {
            if (value.charAt(pos) == ' ') {
                pos++;
                continue;
            }
            // Both searches run from pos to the end of the whole string. The first '=' may
            // therefore belong to a later attribute or cookie, which is why the branch below
            // compares the two positions.
            int semicolonIndex = value.indexOf(';', pos);
            int equalsIndex = value.indexOf('=', pos);
            Cookie.Builder cookieBuilder = new Cookie.Builder();
            // The host and the default path are set first, so a cookie without domain or path
            // attributes still builds; a domain or path attribute may overwrite them later.
            cookieBuilder.domain(url).path(pathStr);
            // Set by a domain attribute that does not fit the url; the cookie is then dropped.
            boolean rejected = false;
            // If no ';' comes before the first '=', the cookie starts with name=value or has no
            // '=' at all. For "a=1; path=/", the ';' at 3 is after the '=' at 1, so this branch is
            // taken.
            if (semicolonIndex == -1 || semicolonIndex >= equalsIndex) {
                if (equalsIndex == -1) {
                    // Name only.
                    if (semicolonIndex == -1) {
                        semicolonIndex = limit;
                    }
                    // A bare name runs to the ';' or the end: "flag" gives name "flag" with an
                    // empty value.
                    String name = value.substring(pos, semicolonIndex);
                    cookieBuilder.name(name);
                    cookieBuilder.value("");
                } else {
                    String name = value.substring(pos, equalsIndex);
                    cookieBuilder.name(name);

                    // A '"' right after '=' starts a quoted value. The search for the closing
                    // quote begins just past the opening one, so an empty "" pair is still found.
                    if ((equalsIndex < limit - 1) && (value.charAt(equalsIndex + 1) == '\"')) {
                        // Quoted value.
                        int closeQuoteIndex = value.indexOf('\"', equalsIndex + 2);
                        if (closeQuoteIndex == -1) {
                            // An unterminated quote ends parsing altogether: this cookie and any
                            // after it are dropped, and only the cookies already collected are
                            // returned.
                            break;
                        }

                        // Searching for ';' from the closing quote keeps a ';' inside the quotes
                        // from ending the value. The quotes themselves stay part of the stored
                        // value.
                        semicolonIndex = value.indexOf(';', closeQuoteIndex);
                        if (semicolonIndex == -1) {
                            semicolonIndex = limit;
                        }
                        // When more than 4096 characters lie between '=' and the ';', only the
                        // first 4096 after '=' are kept. A 5000-character value keeps 4096, and
                        // the rest is skipped because pos jumps to that ';'.
                        if (semicolonIndex - equalsIndex > MAX_COOKIE_FIELD_SIZE) {  // Truncate the value.
                            String val = value.substring(equalsIndex + 1, equalsIndex + 1 + MAX_COOKIE_FIELD_SIZE);
                            cookieBuilder.value(val);
                        } else {
                            if (equalsIndex + 1 == semicolonIndex || semicolonIndex < equalsIndex) {
                                // The value is empty.
                                cookieBuilder.value("");
                            } else {
                                String val = value.substring(equalsIndex + 1, semicolonIndex);
                                cookieBuilder.value(val);
                            }
                        }
                    } else {
                        // Unquoted value.
                        semicolonIndex = value.indexOf(';', equalsIndex);
                        if (semicolonIndex == -1) {
                            semicolonIndex = limit;
                        }
                        if (semicolonIndex - equalsIndex > MAX_COOKIE_FIELD_SIZE) {  // Truncate the value.
                            String val = value.substring(equalsIndex + 1, equalsIndex + 1 + MAX_COOKIE_FIELD_SIZE);
                            cookieBuilder.value(val);
                        } else {
                            // "a=;" or a trailing "a=" yields an empty value.
                            if (equalsIndex + 1 == semicolonIndex || semicolonIndex < equalsIndex) {
                                cookieBuilder.value("");
                            } else {
                                String val = value.substring(equalsIndex + 1, semicolonIndex);
                                cookieBuilder.value(val);
                            }
                        }
                    }
                }
            } else {
                // Name only.
                if (semicolonIndex == -1) {
                    semicolonIndex = limit;
                }
                // Example "flag; a=1": the ';' at 4 precedes the '=' at 7, so the name is "flag"
                // with an empty value, and "a=1" is then read as an unknown attribute and ignored.
                String name = value.substring(pos, semicolonIndex);
                cookieBuilder.name(name);
                cookieBuilder.value("");
            }

            // Attribute parsing starts at the ';' (or the end) that closed the name and value; the
            // inner loop steps over that ';'.
            pos = semicolonIndex;

            // Parse cookie attributes.
            while (pos >= 0 && pos < limit) {
                // Spaces and ';' separate attributes. A ',' ends this cookie, and the outer loop
                // resumes just after it.
                char charAtPos = value.charAt(pos);
                if (charAtPos == ' ' || charAtPos == ';') {
                    pos++;
                    continue;
                } else if (charAtPos == ',') {
                    pos++;
                    break;
                }

                // Secure
                if (limit - pos >= secureLength && value.substring(pos, pos + secureLength).equalsIgnoreCase("secure")) {
                    pos += secureLength;
                    cookieBuilder.secure();
                    if (pos == limit || value.charAt(pos) != '=')
                        continue;
                    pos++;
                    continue;
                }

                // HttpOnly is skipped.
                if (limit - pos >= httpOnlyLength && value.substring(pos, pos + httpOnlyLength).equalsIgnoreCase("httponly")) {
                    // The HttpOnly flag is not recorded on the builder; only the keyword and an
                    // optional '=' are consumed.
                    pos += httpOnlyLength;
                    if (pos == limit || value.charAt(pos) != '=')
                        continue;
                    pos++;
                    continue;
                }

                // Any other attribute needs an '='. When none is left (-1), the else branch moves
                // pos to limit, which ends this cookie and the whole parse.
                equalsIndex = value.indexOf('=', pos);
                if (equalsIndex > 0) {
                    String key = value.substring(pos, equalsIndex).toLowerCase();
                    if (key.equals("expires")) {
                        // Skip the comma that follows the weekday of the date.
                        int n = value.indexOf(',', equalsIndex);
                        // Only a ',' within 10 characters of '=' counts. In "expires=Sun, 06 Nov
                        // 1994 08:49:37 GMT", the comma is 4 past '=', so the value runs on to the
                        // next ';' or ',' and still includes "Sun,". A comma separating cookies
                        // further away is left in place.
                        if (n != -1 && n - equalsIndex <= 10) {
                            pos = n + 1;
                        }
                    }

                    // The value ends at the nearer of the next ';' and ',', or at the end. pos
                    // stays on that separator for the loop to handle.
                    int i = value.indexOf(',', pos);
                    pos = value.indexOf(';', pos);
                    if (pos == -1 && i == -1) {
                        pos = limit;
                    } else if (pos == -1) {
                        pos = i;
                    } else if (i != -1) {
                        pos = Math.min(pos, i);
                    }
                    String val = value.substring(equalsIndex + 1, pos);
                    // A quoted value of three or more characters is unwrapped to the text between
                    // the first and the next quote. A bare "" of length 2 is kept as it is.
                    if (val.length() > 2 && val.charAt(0) == '"') {
                        int end = val.indexOf('"', 1);
                        if (end > 0) {
                            val = val.substring(1, end);
                        }
                    }

                    switch (key) {
                        case "expires":
                            try {
                                // An unparsable date is only logged, and the cookie keeps whatever
                                // expiry it had, by default none.
                                long expires = parseHttpDate(val);
                                cookieBuilder.expiresAt(expires);
                            } catch (IllegalArgumentException ex) {
                                SdkLog.error("VponCookieJar", "illegal format for expires: " + val);
                            }
                            break;
                        case "max-age":
                            try {
                                // max-age counts seconds from now: "3600" gives the current time
                                // plus 3,600,000 ms. A non-numeric value is logged and ignored.
                                long currentMillis = System.currentTimeMillis();
                                long maxAgeSeconds = Long.parseLong(val);
                                long expiresAt = currentMillis + maxAgeSeconds * 1000;
                                cookieBuilder.expiresAt(expiresAt);
                            } catch (NumberFormatException ex) {
                                SdkLog.error("VponCookieJar", "illegal format for max-age: " + val);
                            }
                            break;
                        case "domain":
                            // An empty domain attribute is ignored.
                            if (val.isEmpty()) {
                                break;
                            }
                            // lastIndexOf finds the final dot; a result of 0 means the only dot is
                            // the leading one.
                            int dotIndex = val.lastIndexOf('.');
                            if (dotIndex == 0) {
                                // Reject a domain whose only dot is the leading one, such as ".com".
                                rejected = true;
                            } else {
                                try {
                                    // A numeric last label marks an IP address, which is accepted
                                    // only when it equals the host exactly. Otherwise
                                    // NumberFormatException sends a name on to the suffix checks.
                                    Integer.parseInt(val.substring(dotIndex + 1));
                                    if (!val.equals(url)) {
                                        rejected = true;//used only when cookie attribute domain is not part of the url.
                                    }
                                } catch (NumberFormatException e) {
                                    // The name is lowercased and given a leading dot; dotIndex
                                    // moves by one so it still points at the last dot.
                                    String domainName = val.toLowerCase();
                                    if (domainName.charAt(0) != '.') {
                                        domainName = "." + domainName;
                                        dotIndex++;
                                    }
                                    // The host must end with the domain and, when the host is
                                    // longer, have a '.' just before it. For domain "example.com",
                                    // the host "ads.example.com" passes, while "badexample.com"
                                    // fails the dot check.
                                    if (!url.endsWith(domainName.substring(1)) || (url.length() > (domainName.length() - 1) && url.charAt(url.length() - domainName.length()) != '.')) {
                                        rejected = true;//used only when cookie attribute domain is not part of the url.
                                    } else {
                                        // Only names of 6 to 8 characters ending in a two-letter
                                        // label are checked, meaning a first label of 2 to 4
                                        // characters. For ".co.uk", dotIndex is 3 and the suffix
                                        // looked up is "co".
                                        if (domainName.length() == dotIndex + 3 && domainName.length() >= 6 && domainName.length() <= 8) {
                                            // Drop a cookie that is among a few public suffixes, e.g. "com.tw", "co.uk".
                                            String suffix = domainName.substring(1, dotIndex);
                                            if (Arrays.binarySearch(publicSuffixes, suffix) >= 0) {
                                                rejected = true;
                                                // Breaking out of the switch skips setting the
                                                // domain, and rejected drops the cookie after it is
                                                // built.
                                                break;
                                            }
                                        }
                                        // The leading dot is removed again before the domain
                                        // replaces the host set earlier.
                                        cookieBuilder.domain(domainName.substring(1));
                                    }
                                }
                            }
                            break;
                        case "path":
                            // An empty path keeps the default passed in by the caller.
                            if (val.length() > 0) {
                                cookieBuilder.path(val);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    pos = limit;
                }
            }
            Cookie cookie = cookieBuilder.build();
            // A rejected cookie is only left out of the result; parsing still continues with the
            // next cookie.
            if (!rejected) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** Construct a CookieJar for saving or sharing cookies among fetching flows.  */
    public WebViewCookieJar() {
    }

    /**
     * Cookies come only from WebView's store for the request host, and each gets the host as its
     * domain and "/" as its path. The list is empty when there is no manager or no cookie string.
     */
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        SdkLog.debug("VponCookieJar", " ------->>CookieManager -> Cookie Store" + " URL:" + url);
        ArrayList<Cookie> result = new ArrayList<>();
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            String cookies = cookieManager.getCookie(url.host());
            if (cookies != null && !cookies.isEmpty()) {
                // The header lists the cookies as "a=1; b=2", so each pair is parsed on its own.
                for (String pair : cookies.split(";")) {
                    // Trimming drops the space that follows each ';', and each pair becomes one
                    // cookie, or none if parsing rejects it.
                    result.addAll(parseSetCookies(url.host(), "/", pair.trim()));
                }
            }
        }
        return result;
    }

    /**
     * Writes each response cookie into CookieManager in the Set-Cookie form produced by
     * Cookie.toString(), keyed by the request host. A "Pelvarix-Guid" cookie on one of two listed
     * domains is rebuilt with only its name, value, path "/" and the parent domain, so it loses
     * any expiry or secure flag. It is then keyed by the dotted parent domain.
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        SdkLog.debug("VponCookieJar", " ------->>Cookie Store -> CookieManager " + " URL:" + url);
        Cookie.Builder guidBuilder = null;
        for (Cookie cookie : cookies) {
            String key = url.host();
            Cookie stored = cookie;
            if (cookie.name().equals("Pelvarix-Guid")) {
                guidBuilder = new Cookie.Builder();
                guidBuilder.name("Pelvarix-Guid");
                guidBuilder.value(cookie.value());
                guidBuilder.path("/");
                // The check uses contains, not endsWith. A domain such as "x.adserver.example"
                // matches, while a guid cookie whose domain is exactly "adserver.example" is
                // stored unchanged under the host.
                if (cookie.domain().contains(".adserver.example")) {
                    guidBuilder.domain("adserver.example");
                    key = ".adserver.example";
                    stored = guidBuilder.build();
                } else if (cookie.domain().contains(".adnetwork.example")) {
                    guidBuilder.domain("adnetwork.example");
                    key = ".adnetwork.example";
                    stored = guidBuilder.build();
                }
            }
            if (!key.isEmpty()) {
                CookieManager.getInstance().setCookie(key, stored.toString());
            }
            // Before API 21, CookieManager changes are flushed through CookieSyncManager. The sync
            // runs once per cookie rather than once per call.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            }
        }
    }
}
