// Stand-in for the promotion config the maker's server sends: read from promotion/config.json on the class path.
package promotion;

import com.google.gson.Gson;
import com.huyanh.base.dao.BaseConfig;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PromotionConfig {

    public static BaseConfig load() {
        return new Gson().fromJson(new InputStreamReader(PromotionConfig.class.getResourceAsStream("/promotion/config.json"),
                StandardCharsets.UTF_8), BaseConfig.class);
    }
}
