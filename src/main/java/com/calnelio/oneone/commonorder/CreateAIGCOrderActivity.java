/*
 * Creates AIGC detection orders by supplying fixed values to BaseCreateOrderActivity: the intro
 * title and description text, the layout id and order type "1". getExtraParam returns null, and
 * onResume tracks a page-view event after the parent's onResume runs.
 */
package com.calnelio.oneone.commonorder;

import com.calnelio.oneone.R;

import com.calnelio.oneone.order.BaseCreateOrderActivity;

public class CreateAIGCOrderActivity extends BaseCreateOrderActivity {

    @Override
    public String getDescription(){
        return "AIGC检测可有效识别文本是否部分或全部由AI模型生成，检测结果与论文质量无关、仅表示论文中内容片段存在AI生成可能性的概率。\n" +
        "根据《中华人民共和国学位法（草案）》第六章第三十三条之规定，已经获得学位者，在获得该学位过程中如有人工智能代写等学术不端行为，经学位评定委员会审议决定，可由学位授予单位撤销学位证书\n" +
                "\n" +
                "检测范围：包括但不限于ChatGPT-4.0、ChatGPT-3.5、Gemini、Claude、文心一言、通义千问、智谱AI";
    }

    @Override
    public String getIntroTitle() {
        return "什么是AIGC检测(AI文本检测)?";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_order_common;
    }

    @Override
    public String getOrderType() {
        return "1";
    }

    @Override
    public String getExtraParam() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackEvent("pv_ps_新建_AIGC订单");

    }
}
