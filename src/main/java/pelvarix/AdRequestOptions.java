/*
 * Holds the targeting and test settings for one ad request as mutable public fields, with a setter
 * and getter for each. The keyword and test-device sets only grow, since there are add methods but
 * no removal, and their getters return the live sets, so changes made through a returned set show
 * up in these options.
 */
package pelvarix;

import android.location.Location;

import com.evrerio.ads.VponAdRequest;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AdRequestOptions {

    public Set<String> keywords = new HashSet<>();
    public Set<String> testDeviceIds = new HashSet<>();
    public Location location = null;
    public VponAdRequest.Gender gender = VponAdRequest.Gender.UNSPECIFIED;
    public Date birthday = null;
    public boolean adsEnabled = true;
    /**
     * Starts at -1 and stays there until setAge is called.
     */
    public int age = -1;
    /**
     * Starts at -1 and stays there until setMaxAdContentRating is called.
     */
    public int maxAdContentRating = -1;
    /**
     * Holds the string "-1", not a number, until setKeywordSeparator replaces it.
     */
    public String keywordSeparator = "-1";

    @Deprecated
    public int getDeprecatedValue() {
        return 0;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setGender(VponAdRequest.Gender gender) {
        this.gender = gender;
    }

    public void addTestDeviceId(String testDeviceId) {
        this.testDeviceIds.add(testDeviceId);
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void addTestDeviceIds(Set<String> testDevices) {
        // addAll throws NullPointerException when given a null set, and entries already present
        // are ignored.
        this.testDeviceIds.addAll(testDevices);
    }

    public void setAdsEnabled(boolean isAdEnable) {
        this.adsEnabled = isAdEnable;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setMaxAdContentRating(int maxAdContentRating) {
        this.maxAdContentRating = maxAdContentRating;
    }

    public void addKeyword(String keyword) {
        keywords.add(keyword);
    }

    public void addKeywords(Set<String> keywords) {
        // The parameter shadows the field, so this.keywords is needed to reach the set being added
        // to.
        this.keywords.addAll(keywords);
    }

    public VponAdRequest.Gender getGender() {
        return gender;
    }

    public final boolean containsKeyword(String keyword) {
        // Reads through getKeywords, so the check sees the same live set that the getter returns.
        return getKeywords().contains(keyword);
    }

    public Set<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public void setKeywordSeparator(String separator) {
        keywordSeparator = separator;
    }

    public Location getLocation() {
        return location;
    }

    public String getKeywordSeparator() {
        return keywordSeparator;
    }

    public int getAge() {
        return age;
    }

    public int getMaxAdContentRating() {
        return maxAdContentRating;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }
}
