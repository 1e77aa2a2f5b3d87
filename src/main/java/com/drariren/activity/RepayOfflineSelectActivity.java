/*
 * Lets the user pick how to repay offline. The Repay extra read in onCreate is passed unchanged to
 * whichever screen the chosen button opens. Each button is wired to this activity's onClick.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drariren.R;
import com.drariren.entity.Repay;

public class RepayOfflineSelectActivity extends BaseActivity implements View.OnClickListener {

    Repay repay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_offline_select);
        // Must be read before any click. A missing "repay" extra is forwarded as null to the next
        // screen.
        repay = (Repay) getIntent().getSerializableExtra("repay");
        init();
        initView();
    }

    @Bind(R.id.use_bind_bank)
    Button useBindBank;

    @Bind(R.id.use_other)
    Button useOther;

    @Bind(R.id.use_zfb)
    Button useZfb;

    @Bind(R.id.use_test)
    Button useTest;

    private void initView() {
        ButterKnife.bind(this);
        useBindBank.setOnClickListener(this);
        useOther.setOnClickListener(this);
        useZfb.setOnClickListener(this);
        useTest.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every branch forwards the same Repay under "repay" and leaves this screen open. Back
        // from the chosen screen therefore returns here to pick another method.
        switch (view.getId()) {
            //我们平台绑定银行卡付款
            case R.id.use_bind_bank:
                Intent useBindBankIntent = new Intent(RepayOfflineSelectActivity.this, SelectBankActivity.class);
                useBindBankIntent.putExtra("repay",repay);
                startActivity(useBindBankIntent);
                break;
            //使用他人银行卡付款
            case R.id.use_other:
                Intent offlineBankIntent = new Intent(RepayOfflineSelectActivity.this, OfflineBankInfoActivity.class);
                offlineBankIntent.putExtra("repay",repay);
                startActivity(offlineBankIntent);
                break;
            //使用支付宝付款
            case R.id.use_zfb:
                Intent offlineZfbIntent = new Intent(RepayOfflineSelectActivity.this, OfflineZfbInfoActivity.class);
                offlineZfbIntent.putExtra("repay",repay);
                startActivity(offlineZfbIntent);
                break;
            //支付宝付款
            case R.id.use_test:
                Intent zfbIntent = new Intent(RepayOfflineSelectActivity.this, ZfbConfirmActivity.class);
                zfbIntent.putExtra("repay",repay);
                startActivity(zfbIntent);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
