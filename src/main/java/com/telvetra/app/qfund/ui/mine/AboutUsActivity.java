/*
 * Shows the installed app's version name and offers two rows. One opens the app's page in a market
 * app, and the other opens an introduction web page in CommonWebViewIntroduceActivity.
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

public class AboutUsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView version ;
    private RelativeLayout score ;
    private RelativeLayout function_show ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void onInit() {
        version  = (TextView) findViewById(R.id.version) ;
        score = (RelativeLayout) findViewById(R.id.score_rl) ;
        function_show = (RelativeLayout) findViewById(R.id.function_rl) ;
        score.setOnClickListener(this);
        function_show.setOnClickListener(this);
    }

    @Override
    protected void onData() {
        try {
            PackageManager manager = this.getPackageManager();
            // The version comes from the package's own PackageInfo. If the lookup throws, the text
            // view keeps whatever the layout gave it.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String versionName = info.versionName;
            version.setText(versionName);
        } catch (Exception e) {
        }
    }
    /**
     * The View parameter allows this to be bound as an onClick handler in layout XML.
     */
    public void onBack(View view){
        finish();
    }

    @Override
    public void onClick(View v) {
        // This intent is used only by the function row. The market branch builds its own.
        Intent intent = new Intent() ;
        switch (v.getId()){
            case R.id.score_rl:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent inte = new Intent(Intent.ACTION_VIEW,uri);
                    inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inte);
                }catch (ActivityNotFoundException ex){
                    ShowToast.showShort(this,"未找到相关应用市场");
                }

                break ;
            case R.id.function_rl:
                intent.setClass(this, CommonWebViewIntroduceActivity.class) ;
                // Tells the web view screen which page to show, using the value "about".
                intent.putExtra("page_type","about") ;
                startActivity(intent);
                break ;
        }

    }
}
