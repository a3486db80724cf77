/*
 * Turns the reply to an ad request into either a loaded ad or an error code for the view that
 * asked for it. Retrofit calls onResponse or onFailure. A 301, 302 or 303 reply has its headers
 * read by parseHeaders into an AdResponse, which notifyLoaded hands to the loader. Any other
 * status is logged and mapped through toErrorCode to one of four error codes passed to
 * notifyError, and a transport failure goes straight to notifyError as a network error. The only
 * state is the loader set at construction, and each callback ends in one call on it.
 */
package pelvarix;

import com.evrerio.ads.VponAdRequest;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both AdView.DataLoadListener and Retrofit's Callback, so the same object can serve as
 * the request callback and as the listener that reports results to the AdView given to the
 * constructor.
 */
public class AdLoadCallback implements AdView.DataLoadListener, Callback<ResponseBody> {
    /**
     * Receives every outcome: showAd for a parsed ad, onError for any failure. It is public and
     * non-final, so it can be reassigned after construction; it must be non-null when a callback
     * arrives, since both notify methods call it directly.
     */
    public AdProvider<AdResponse> loader;

    /**
     * Takes an AdView, which the field's type shows is an AdProvider<AdResponse>; no null check is
     * made.
     */
    public AdLoadCallback(AdView adLoader) {
        this.loader = adLoader;
    }

    /**
     * Success is decided by the status code alone; the body is never read, so all ad data must
     * come from headers.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> httpResponse) {
        VponLog.verbose("AdnAdCallback", "REQUEST-AD-RESPONSE");
        // The redirect codes can only arrive here if the client does not follow redirects; with
        // OkHttp's default redirect following, the final target's code would be seen instead and
        // would take the error path.
        int code = httpResponse.code();
        Headers headers = httpResponse.raw().headers();
        // Only 301, 302 and 303 count as success. The ad is carried in the redirect's headers
        // (Location and the Pelvarix-* fields), so any other code, 200 included, takes the error path
        // and is classified from Pelvarix-Status-Code alone.
        if (code != 302 && code != 301 && code != 303) {
            // Any of these three diagnostic headers may be missing, and StringBuilder appends a
            // missing one as the text null, so a reply carrying none of them logs
            // [null|null|null].
            String statusCode = headers.get("Pelvarix-Status-Code");
            String status = headers.get("Pelvarix-Status");
            String statusDesc = headers.get("Pelvarix-Status-Desc");
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(statusCode);
            sb.append("|");
            sb.append(status);
            sb.append("|");
            // A missing or empty description is replaced by the status text. For example, status
            // code -3 with status X and no description logs [-3|X|X].
            if (statusDesc == null || statusDesc.isEmpty()) {
                statusDesc = status;
            }
            sb.append(statusDesc);
            sb.append("]");
            VponLog.warn("AD-REQ-RESPONSE", sb.toString());
            // A reply with no Pelvarix-Status-Code header still reports an error, as NETWORK_ERROR.
            notifyError(toErrorCode(statusCode));
            return;
        }
        // Redirect path: the headers are parsed and delivered even if none of the ad headers are
        // present, in which case the loader gets an AdResponse holding only its default values.
        notifyLoaded(parseHeaders(headers));
    }

    /**
     * Called when no HTTP reply was obtained, for example on a connection or I/O failure; the
     * Throwable is dropped and the loader always sees NETWORK_ERROR.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable th) {
        notifyError(VponAdRequest.VponErrorCode.NETWORK_ERROR);
    }

    /**
     * Maps the Pelvarix-Status-Code text to an error category in two stages: a switch on the
     * string assigns a small index to c, then a switch on c groups the indices into NO_FILL,
     * INVALID_REQUEST or INTERNAL_ERROR. Only exact strings match, so "-03" or " -3" is not
     * recognised. Null, empty or unknown codes, such as "-11" or "200", become NETWORK_ERROR.
     */
    public final VponAdRequest.VponErrorCode toErrorCode(String statusCode) {
        if (statusCode != null && !statusCode.isEmpty()) {
            // 65535 marks no match. It appears in none of the second switch's case labels, so a
            // code not matched below reaches that switch's default and yields NETWORK_ERROR.
            char c = 65535;
            // Each case label is the String.hashCode of the literal its equals test checks; for
            // "-1" that is 45*31+49 = 1444. The equals test rules out other strings with the same
            // hash, and a hash match whose equals fails breaks out with c unchanged.
            switch (statusCode.hashCode()) {
                case 1444:
                    if (statusCode.equals("-1")) {
                        c = '(';
                        break;
                    }
                    break;
                case 1445:
                    if (statusCode.equals("-2")) {
                        c = 24;
                        break;
                    }
                    break;
                case 1446:
                    if (statusCode.equals("-3")) {
                        c = 0;
                        break;
                    }
                    break;
                case 1447:
                    if (statusCode.equals("-4")) {
                        c = ')';
                        break;
                    }
                    break;
                case 1448:
                    if (statusCode.equals("-5")) {
                        c = 25;
                        break;
                    }
                    break;
                case 1449:
                    if (statusCode.equals("-6")) {
                        c = 26;
                        break;
                    }
                    break;
                case 1450:
                    if (statusCode.equals("-7")) {
                        c = 1;
                        break;
                    }
                    break;
                case 1451:
                    if (statusCode.equals("-8")) {
                        c = 27;
                        break;
                    }
                    break;
                case 1452:
                    if (statusCode.equals("-9")) {
                        c = 28;
                        break;
                    }
                    break;
                // A hash not among the nine single-digit codes -1 to -9 falls through to the next
                // nested switch. The nesting repeats this for each group of labels, so a string
                // passes through the groups in turn until one label matches or none is left.
                default:
                    // Four-character codes -110 to -119. Their hashes run from 1389251 to 1389260,
                    // one apart, because only the last digit changes.
                    switch (statusCode.hashCode()) {
                        case 1389251:
                            if (statusCode.equals("-110")) {
                                c = '!';
                                break;
                            }
                            break;
                        case 1389252:
                            if (statusCode.equals("-111")) {
                                c = '\"';
                                break;
                            }
                            break;
                        case 1389253:
                            if (statusCode.equals("-112")) {
                                c = '-';
                                break;
                            }
                            break;
                        case 1389254:
                            if (statusCode.equals("-113")) {
                                c = '.';
                                break;
                            }
                            break;
                        case 1389255:
                            if (statusCode.equals("-114")) {
                                c = '/';
                                break;
                            }
                            break;
                        case 1389256:
                            if (statusCode.equals("-115")) {
                                c = '0';
                                break;
                            }
                            break;
                        case 1389257:
                            if (statusCode.equals("-116")) {
                                c = '1';
                                break;
                            }
                            break;
                        case 1389258:
                            if (statusCode.equals("-117")) {
                                c = '2';
                                break;
                            }
                            break;
                        case 1389259:
                            if (statusCode.equals("-118")) {
                                c = '#';
                                break;
                            }
                            break;
                        case 1389260:
                            if (statusCode.equals("-119")) {
                                c = '$';
                                break;
                            }
                            break;
                        // The deeper switches cover the remaining groups in order: -25 to -29, -30
                        // to -39, -40 to -47, -120 to -124, and last a mixed set of -10, -12,
                        // -101, -102, -105, -106 and -199.
                        default:
                            switch (statusCode.hashCode()) {
                                case 44848:
                                    if (statusCode.equals("-25")) {
                                        c = 2;
                                        break;
                                    }
                                    break;
                                case 44849:
                                    if (statusCode.equals("-26")) {
                                        c = 3;
                                        break;
                                    }
                                    break;
                                case 44850:
                                    if (statusCode.equals("-27")) {
                                        c = 4;
                                        break;
                                    }
                                    break;
                                case 44851:
                                    if (statusCode.equals("-28")) {
                                        c = 5;
                                        break;
                                    }
                                    break;
                                case 44852:
                                    if (statusCode.equals("-29")) {
                                        c = 6;
                                        break;
                                    }
                                    break;
                                default:
                                    switch (statusCode.hashCode()) {
                                        case 44874:
                                            if (statusCode.equals("-30")) {
                                                c = 7;
                                                break;
                                            }
                                            break;
                                        case 44875:
                                            if (statusCode.equals("-31")) {
                                                c = '\b';
                                                break;
                                            }
                                            break;
                                        case 44876:
                                            if (statusCode.equals("-32")) {
                                                c = '\t';
                                                break;
                                            }
                                            break;
                                        case 44877:
                                            if (statusCode.equals("-33")) {
                                                c = '\n';
                                                break;
                                            }
                                            break;
                                        case 44878:
                                            if (statusCode.equals("-34")) {
                                                c = 11;
                                                break;
                                            }
                                            break;
                                        case 44879:
                                            if (statusCode.equals("-35")) {
                                                c = '\f';
                                                break;
                                            }
                                            break;
                                        case 44880:
                                            if (statusCode.equals("-36")) {
                                                c = '\r';
                                                break;
                                            }
                                            break;
                                        case 44881:
                                            if (statusCode.equals("-37")) {
                                                c = 14;
                                                break;
                                            }
                                            break;
                                        case 44882:
                                            if (statusCode.equals("-38")) {
                                                c = 15;
                                                break;
                                            }
                                            break;
                                        case 44883:
                                            if (statusCode.equals("-39")) {
                                                c = 16;
                                                break;
                                            }
                                            break;
                                        default:
                                            switch (statusCode.hashCode()) {
                                                case 44905:
                                                    if (statusCode.equals("-40")) {
                                                        c = 17;
                                                        break;
                                                    }
                                                    break;
                                                case 44906:
                                                    if (statusCode.equals("-41")) {
                                                        c = 18;
                                                        break;
                                                    }
                                                    break;
                                                case 44907:
                                                    if (statusCode.equals("-42")) {
                                                        c = 19;
                                                        break;
                                                    }
                                                    break;
                                                case 44908:
                                                    if (statusCode.equals("-43")) {
                                                        c = 20;
                                                        break;
                                                    }
                                                    break;
                                                case 44909:
                                                    if (statusCode.equals("-44")) {
                                                        c = 21;
                                                        break;
                                                    }
                                                    break;
                                                case 44910:
                                                    if (statusCode.equals("-45")) {
                                                        c = 30;
                                                        break;
                                                    }
                                                    break;
                                                case 44911:
                                                    if (statusCode.equals("-46")) {
                                                        c = 22;
                                                        break;
                                                    }
                                                    break;
                                                case 44912:
                                                    if (statusCode.equals("-47")) {
                                                        c = 23;
                                                        break;
                                                    }
                                                    break;
                                                default:
                                                    switch (statusCode.hashCode()) {
                                                        case 1389282:
                                                            if (statusCode.equals("-120")) {
                                                                c = '%';
                                                                break;
                                                            }
                                                            break;
                                                        case 1389283:
                                                            if (statusCode.equals("-121")) {
                                                                c = '&';
                                                                break;
                                                            }
                                                            break;
                                                        case 1389284:
                                                            if (statusCode.equals("-122")) {
                                                                c = '\'';
                                                                break;
                                                            }
                                                            break;
                                                        case 1389285:
                                                            if (statusCode.equals("-123")) {
                                                                c = '3';
                                                                break;
                                                            }
                                                            break;
                                                        case 1389286:
                                                            if (statusCode.equals("-124")) {
                                                                c = '4';
                                                                break;
                                                            }
                                                            break;
                                                        default:
                                                            switch (statusCode.hashCode()) {
                                                                case 44812:
                                                                    if (statusCode.equals("-10")) {
                                                                        c = 29;
                                                                        break;
                                                                    }
                                                                    break;
                                                                case 44814:
                                                                    if (statusCode.equals("-12")) {
                                                                        c = '*';
                                                                        break;
                                                                    }
                                                                    break;
                                                                case 1389221:
                                                                    if (statusCode.equals("-101")) {
                                                                        c = '+';
                                                                        break;
                                                                    }
                                                                    break;
                                                                case 1389222:
                                                                    if (statusCode.equals("-102")) {
                                                                        c = ',';
                                                                        break;
                                                                    }
                                                                    break;
                                                                case 1389225:
                                                                    if (statusCode.equals("-105")) {
                                                                        c = 31;
                                                                        break;
                                                                    }
                                                                    break;
                                                                case 1389226:
                                                                    if (statusCode.equals("-106")) {
                                                                        c = ' ';
                                                                        break;
                                                                    }
                                                                    break;
                                                                case 1389508:
                                                                    if (statusCode.equals("-199")) {
                                                                        c = '5';
                                                                        break;
                                                                    }
                                                                    break;
                                                            }
                                                            break;
                                                    }
                                                    break;
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
            }
            // Second stage: the index in c picks the category. Traced examples: "-3" sets c to 0
            // and returns NO_FILL, "-2" sets 24 and returns INVALID_REQUEST, and "-1" sets '('
            // (40) and returns INTERNAL_ERROR.
            switch (c) {
                // Indices 0 to 23, which are set by the codes -3, -7, -25 to -44, -46 and -47.
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case '\f':
                case '\r':
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    return VponAdRequest.VponErrorCode.NO_FILL;
                // Indices 24 to 39, which are set by the codes -2, -5, -6, -8, -9, -10, -45, -105,
                // -106, -110, -111 and -118 to -122.
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case ' ':
                case '!':
                case '\"':
                case '#':
                case '$':
                case '%':
                case '&':
                case '\'':
                    return VponAdRequest.VponErrorCode.INVALID_REQUEST;
                // Indices 40 to 53, which are set by the codes -1, -4, -12, -101, -102, -112 to
                // -117, -123, -124 and -199.
                case '(':
                case ')':
                case '*':
                case '+':
                case ',':
                case '-':
                case '.':
                case '/':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                    return VponAdRequest.VponErrorCode.INTERNAL_ERROR;
                // Reached only with c still at 65535, since every index assigned above has a case.
                default:
                    return VponAdRequest.VponErrorCode.NETWORK_ERROR;
            }
        }
        // Reached when the status code is null or empty, meaning the header was absent or blank.
        return VponAdRequest.VponErrorCode.NETWORK_ERROR;
    }

    /**
     * Builds an AdResponse from the redirect headers, reading each field on its own. A missing or
     * empty header leaves that field at its AdResponse default, and a numeric header that fails to
     * parse does not affect the others. Returns null only when headers is null; otherwise a new
     * AdResponse is returned even if no header applies.
     */
    public final AdResponse parseHeaders(Headers headers) {
        AdResponse result = null;
        if (headers != null) {
            result = new AdResponse();
            // The parsed Pelvarix-Appd-On value; -1 means absent or
            // unparsable.
            int appDetectionOn = -1;
            String refreshTime = headers.get("Pelvarix-Refresh-Time");
            int refreshSecond = -1;
            if (refreshTime != null && !refreshTime.isEmpty()) {
                try {
                    // Integer.parseInt accepts only a plain decimal integer. So "30" gives 30,
                    // while "30s" or " 30" throws and leaves -1.
                    refreshSecond = Integer.parseInt(refreshTime);
                } catch (NumberFormatException e) {
                }
            }
            VponLog.verbose("AdnAdCallback", ">>>> LoadAdTask.refreshSecond:" + refreshSecond);

            // -1 doubles as the not-given marker, so a header of literally -1 is ignored as well.
            // Zero and other negative values are passed on unchanged.
            if (refreshSecond != -1) {
                result.setRefreshInterval(refreshSecond);
            }

            // The redirect target in Location becomes the banner URL. If it is missing, that field
            // stays unset but the ad is still delivered.
            String url = headers.get("Location");
            VponLog.verbose("AdnAdCallback", "Ad URL:" + url);
            if (url != null && !url.isEmpty()) {
                result.setBannerUrl(url);
            }

            // The impression and click URLs are stored as single strings, exactly as received,
            // without any validation.
            String impressionUrl = headers.get("Pelvarix-Imp");
            VponLog.verbose("AdnAdCallback", "Impression URL:" + impressionUrl);
            if (impressionUrl != null && !impressionUrl.isEmpty()) {
                result.setImpressionUrl(impressionUrl);
            }

            String clickUrl = headers.get("Pelvarix-Clk");
            VponLog.verbose("AdnAdCallback", "Click URL:" + clickUrl);
            if (clickUrl != null && !clickUrl.isEmpty()) {
                result.setClickUrl(clickUrl);
            }

            String appdOn = headers.get("Pelvarix-Appd-On");
            if (appdOn != null && !appdOn.isEmpty()) {
                try {
                    appDetectionOn = Integer.parseInt(appdOn);
                } catch (NumberFormatException e) {
                }
            }
            VponLog.verbose("AdnAdCallback", ">>>> LoadAdTask.appDetectionOn:" + appDetectionOn);

            // Only the value 1 turns app detection on. A value of 0 or 2, an unparsable value, or
            // no header all leave the switch at its AdResponse default.
            if (appDetectionOn == 1) {
                result.setAppDetectionSwitch(true);
            }

            String appdUrl = headers.get("Pelvarix-Appd-U");
            VponLog.verbose("AdnAdCallback", ">>>> LoadAdTask.appDetectionUrl:" + appdUrl);
            if (appdUrl != null && !appdUrl.isEmpty()) {
                result.setAppDetectionUrl(appdUrl);
            }

            String appdMeth = headers.get("Pelvarix-Appd-Meth");
            VponLog.verbose("AdnAdCallback", ">>>> LoadAdTask.appDetectionMeth:" + appdMeth);
            if (appdMeth != null && !appdMeth.isEmpty()) {
                result.setAppDetectionMethod(appdMeth);
            }

            // The whole block-list header value is passed to addAppDetectionBlockList in one call;
            // it is not split here.
            String appdBl = headers.get("Pelvarix-Appd-Bl");
            VponLog.verbose("AdnAdCallback", ">>>> LoadAdTask.appDetectionBlockList:" + appdBl);
            if (appdBl != null && !appdBl.isEmpty()) {
                result.addAppDetectionBlockList(appdBl);
            }
        }
        return result;
    }

    /**
     * Hands the ad to the loader on whichever thread delivered the Retrofit callback; no thread
     * switch happens here.
     */
    public void notifyLoaded(AdResponse data) {
        loader.showAd(data);
    }

    /**
     * Every failure path, HTTP or transport, ends here with one of NO_FILL, INVALID_REQUEST,
     * INTERNAL_ERROR or NETWORK_ERROR.
     */
    public void notifyError(VponAdRequest.VponErrorCode error) {
        loader.onError(error);
    }
}
