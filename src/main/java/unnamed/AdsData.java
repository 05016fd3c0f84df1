package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** A decrypted no-ads grant. */
public class AdsData extends JSONObject {

    public AdsData(String json) throws JSONException {
        super(json);
    }

    /** A grant names its id, the device's IMEI and its end, as grantNoAdsAccess writes them. */
    public boolean isValid() {
        return has("id") && has("imei") && has("validUntil");
    }
}
