package com.dramevik.circle.explore;

import android.app.Activity;
import android.content.Intent;

import com.dramevik.circle.login.SignUp;
import com.dramevik.circle.utils.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        SignUp s = new SignUp().start();
        s.register(SignUp.newPhone(), "secret1");
        String uid = UserUtil.getUid(RuntimeEnvironment.getApplication());
        String[][] screens = {
            {"com.dramevik.circle.explore.FuJinKaYouActivity"},
            {"com.dramevik.circle.explore.LowPriceBuyCarActivity"},
            {"com.dramevik.circle.findcar.GoodsPayActivity", "path", "https://wap.koudaitong.com/v2/showcase/homepage?alias=slne1m77", "biaoti", "配件商城"},
            {"com.dramevik.circle.personalcenter.activity.ShakeNewActivity"},
            {"com.dramevik.circle.personalcenter.activity.Feed_Activity"},
            {"com.dramevik.circle.explore.OnSaleActivity", "uid", uid},
            {"com.dramevik.circle.mine.MineToolsAty"},
            {"com.dramevik.circle.mine.MineOrderAty"},
            {"com.dramevik.circle.mine.MineSecondAty"},
            {"com.dramevik.circle.personalcenter.activity.ShengFenXuanZeActivity", "diqurukou", "gerenzhongxindiqu"},
            {"com.dramevik.circle.personalcenter.activity.InterestCustomizedActivity"},
            {"com.dramevik.circle.personalcenter.activity.SetMediaActivity"},
            {"com.dramevik.circle.personalcenter.activity.MyMessage"},
            {"com.dramevik.circle.personalcenter.activity.PersonalPost"},
            {"com.dramevik.circle.personalcenter.activity.PersonalCollectActivity"},
            {"com.dramevik.circle.explore.SouSuoHaoYouActivity"},
            {"com.dramevik.circle.explore.ShareCodeActivity"},
            {"com.dramevik.circle.personalcenter.activity.HisData", "uid", uid},
            {"com.dramevik.circle.personalcenter.activity.TakePhotoForCard"},
        };
        StringBuilder report = new StringBuilder();
        for (String[] sc : screens) {
            try {
                Intent i = new Intent(RuntimeEnvironment.getApplication(), Class.forName(sc[0]));
                for (int k = 1; k + 1 < sc.length; k += 2) i.putExtra(sc[k], sc[k + 1]);
                @SuppressWarnings("unchecked")
                Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(sc[0]), i).setup().get();
                com.dramevik.circle.StartAppProbe.run(2500);
                StringBuilder t = new StringBuilder();
                com.dramevik.circle.StartAppProbe.texts(a, t);
                report.append("OK ").append(sc[0]).append(" :: ").append(t.toString().replace('\n', '|')).append('\n');
            } catch (Throwable e) {
                java.io.StringWriter w = new java.io.StringWriter();
                e.printStackTrace(new java.io.PrintWriter(w));
                String st = w.toString();
                report.append("FAIL ").append(sc[0]).append(" :: ").append(st, 0, Math.min(2500, st.length())).append('\n');
            }
        }
        s.stop();
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/ap-probe.txt"), report.toString().getBytes("UTF-8"));
    }
}
