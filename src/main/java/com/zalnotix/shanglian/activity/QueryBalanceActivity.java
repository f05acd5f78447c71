/*
 * Shows the balance, IC balance, card type and recent transactions of one of the user's prepaid
 * cards, and lets the user switch cards, add a card or open the full transaction list. onCreate
 * reads the intent extras and builds the title bar and views, then getCardList fetches the card
 * list through BaseApplication and stores it back in BaseApplication.userModel. Each balance query
 * posts the same service request through RequestSender; the callback formats both amounts, fills
 * the transaction ListView and resizes it with gaodu. The drop-down popup lists cardModels by
 * position, and a pick runs getCarDetails, which also records the session key and mask that the
 * details button sends on. openedFrom, set once from the extras, decides where the back button and
 * back key lead.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.adapter.QueryLoginBalanceAdapter;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.listener.OnGetCardListListener;
import com.zalnotix.shanglian.model.CardModel;
import com.zalnotix.shanglian.model.CardYuModel;
import com.zalnotix.shanglian.model.JiaoyiDetailsModel;
import com.zalnotix.shanglian.parser.CardYuParser;
import com.zalnotix.shanglian.util.StringUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryBalanceActivity extends Activity {

    private TextView textViewTitle, spinner, txt_card_type;
    private ImageView titleRight;
    private TextView textViewBack;
    private TextView card_ic_yumoney, card_yumoney;
    private Context context;
    private LinearLayout layout;
    private ListView sosolv;
    private ListView balancelv;
    private List<JiaoyiDetailsModel> balanceList;
    private TextView card_type;
    private LinearLayout add_button, jiaoyi_details_gengduo;
    private PopupWindow popupWindow;
    /**
     * Selected position. A drop-down pick stores a cardModels index, while addCardToList stores an
     * index into cardNoStr, which is one higher because of its placeholder entry.
     */
    private int checkIndex = 0;
    /**
     * Drop-down labels built by addCardToList: a placeholder at index 0, then one mask per card.
     */
    private List<String> cardNoStr = new ArrayList<String>();
    /**
     * Stays null until the first card-list response or getCardNumbers fills it; drop-down
     * positions index straight into it.
     */
    private List<CardModel> cardModels;
    /**
     * Card chosen from the list, either the first cached card or the one getCarDetails last
     * loaded.
     */
    private CardModel cardmodel = null;
    /**
     * Card passed in under the "cardModel" extra; while it is non-null, getCarDetail and
     * getCardList query this card.
     */
    private CardModel card = null;
    private String rechargeMobile = null;
    private String ResultActivity = null;
    /**
     * Null until getCarDetails runs; once set, the details button sends this key and cardNo
     * instead of the passed-in card's.
     */
    private String cardsessionkey;
    private Bundle bundle;
    private String cardNo;
    private ImageView img_arrow;
    private int openedFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_loging_balance);
        BaseApplication.getInstance().addActivity(this);
        context = this;
        bundle = getIntent().getExtras();
        if (bundle != null) {
            card = (CardModel) bundle.getSerializable("cardModel");
            checkIndex = bundle.getInt("checkIndex");
            rechargeMobile = bundle.getString("rechargeMobile");
            ResultActivity = bundle.getString("ResultActivity");
        }
        // openedFrom is 1 when the "rechargeMobile" extra equals its own key and 2 when "ResultActivity"
        // does. Otherwise it stays 0, and the title back button just finishes.
        if (!StringUtil.isEmpty(rechargeMobile)
                && rechargeMobile.equals("rechargeMobile")) {
            openedFrom = 1;
        } else if (!StringUtil.isEmpty(ResultActivity)
                && ResultActivity.equals("ResultActivity")) {
            openedFrom = 2;
        }

        // Views must be found before getCardList, which writes to spinner.
        setTitiles();
        findVies();
        getCardList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setTitiles() {
        textViewTitle = (TextView) findViewById(R.id.all_title_text);
        textViewTitle.setText("余额查询");
        titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
        titleRight.setVisibility(View.GONE);
        textViewBack = (TextView) findViewById(R.id.all_title_back_text);
        textViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The back target depends on how this screen was opened; see openedFrom in onCreate.
                if (openedFrom == 1) {
                    Intent intent = new Intent(QueryBalanceActivity.this,
                            RechargeMobileActivity.class);
                    startActivity(intent);
                } else if (openedFrom == 2) {
                    Intent intent = new Intent(QueryBalanceActivity.this,
                            MainActivity.class);
                    intent.putExtra("QueryBalanceActivity",
                            "QueryBalanceActivity");
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result returned as RESULT_OK (such as from the
        // add-card screen, request 105) reloads the card list.
        if (resultCode == RESULT_OK) {
            getCardList();
        }
    }

    private void findVies() {
        card_ic_yumoney = (TextView) findViewById(R.id.card_ic_yumoney);
        card_yumoney = (TextView) findViewById(R.id.card_yumoney);
        card_type = (TextView) findViewById(R.id.card_type);
        jiaoyi_details_gengduo = (LinearLayout) findViewById(R.id.jiaoyi_details_gengduo);
        add_button = (LinearLayout) findViewById(R.id.add_button);
        img_arrow = (ImageView) findViewById(R.id.iv_crad_drop);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(context,
                        AddShanglianCardActivity.class);
                mIntent.putExtra("QueryBalanceActivity",
                        "QueryBalanceActivity");
                // Request code 105; the reload on return happens in onActivityResult.
                startActivityForResult(mIntent, 105);
            }
        });
        jiaoyi_details_gengduo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The details screen needs a selected card: the one last loaded by getCarDetails
                // (picked in the drop-down), else the card passed in.
                if (TextUtils.isEmpty(spinner.getText().toString())) {
                    UIUtil.toast(context, "请选择你要查询的卡");
                } else {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    // Because cardsessionkey stays null until getCarDetails runs, the passed-in
                    // card is used only until a card is picked from the list.
                    if (card != null && cardsessionkey == null) {
                        b.putString("cardkey", card.getCardSessionKey());
                        b.putString("cardNo", card.getPrepaidCardMask());
                    } else {
                        b.putString("cardkey", cardsessionkey);
                        b.putString("cardNo", cardNo);
                    }
                    intent.putExtras(b);
                    intent.setClass(context,
                            ShanglianCartJiaoYiDetails.class);
                    startActivity(intent);
                }
            }
        });
        spinner = (TextView) findViewById(R.id.query_drop);
        // With a card passed in, its details are requested here and again in getCardList, so two
        // identical requests go out.
        if (card != null) {
            spinner.setText(card.getPrepaidCardMask());
            getCarDetail(card);
        } else {
            // Otherwise only the first cached card's mask is shown; its balance loads once
            // getCardList's first response arrives. The cached list must not be null.
            if (BaseApplication.userModel.getCardList().size() != 0) {
                cardmodel = BaseApplication.userModel.getCardList().get(0);
                spinner.setText(cardmodel.getPrepaidCardMask());
            }
        }
        spinner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPopWindow();
            }
        });
        // Starts empty so the first clear() in a query callback has a list to work on.
        balanceList = new ArrayList<JiaoyiDetailsModel>();
        balancelv = (ListView) findViewById(R.id.balanceList);
    }

    /**
     * Sets the list's height to the full height of all its rows, so it shows every row at once
     * instead of scrolling. Each row is built from the adapter and measured with an unspecified
     * spec, then the dividers between rows are added. Example: 3 rows of 40 px with a 1 px divider
     * give 120 + 2 × 1 = 122 px; an empty adapter gives 0.
     */
    public void gaodu(ListView lv) {
        float zong = 0;
        ListAdapter adapter = lv.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build a fresh row, and measure(0, 0) passes
            // UNSPECIFIED for both sides, so each row reports its natural height.
            View v = adapter.getView(i, null, lv);
            v.measure(0, 0);
            zong += v.getMeasuredHeight();
        }
        // Dividers sit only between rows, hence count - 1; Math.max keeps it at 0 when there are
        // no rows.
        float fengge = Math.max(count - 1, 0) * lv.getDividerHeight();
        zong += fengge;
        ViewGroup.LayoutParams par = lv.getLayoutParams();
        par.height = (int) zong;
        lv.setLayoutParams(par);
    }

    /**
     * Queries the balance of the passed-in card. The session key and the card type shown both come
     * from the card field, so it must be set before this runs.
     */
    public void getCarDetail(CardModel cardModel) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("charset", "utf-8");
        params.put("serviceType", "BM0001");
        params.put("version", "V1.2.0");
        params.put("cardSessionKey", card.getCardSessionKey());
        // Asks for page 1 with a page count of 4 for the transaction list.
        params.put("startPage", "1");
        params.put("pageCount", "4");

        RequestVo requestVo = new RequestVo();
        requestVo.requestDataMap = params;
        requestVo.useFullUrl = true;
        requestVo.fullUrl = "https://api.cardservice.example:1443/command";
        CardYuParser parser = new CardYuParser();
        requestVo.jsonParser = parser;
        RequestSender sender = new RequestSender(context);
        sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<CardYuModel>() {
            @Override
            public void processData(CardYuModel cardYuModel,
                                    boolean paramBoolean) {
                // Three outcomes: no parsed model shows a read-failure toast, a non-empty failure
                // detail shows the server's message, and only an exactly empty detail counts as
                // success.
                if (cardYuModel == null) {
                    UIUtil.toast(context, "读取失败");
                } else {
                    String failureDetail = cardYuModel.getFailureDetail();
                    // A null failureDetail also takes this branch, since "".equals(null) is false.
                    if (!"".equals(failureDetail)) {
                        UIUtil.toast(context, failureDetail);
                    } else {
                        String money = cardYuModel.getBalance();
                        // parseDouble throws NumberFormatException on a non-numeric balance. With
                        // "0.00", "12.5" is shown as "12.50".
                        Double m = Double.parseDouble(money);
                        DecimalFormat df = new DecimalFormat("0.00");
                        String result = df.format(m);
                        Double icmoney = Double.parseDouble(cardYuModel
                                .getIcyumoney());
                        String icresult = df.format(icmoney);
                        card_ic_yumoney.setText(icresult);
                        card_yumoney.setText(result);
                        card_type.setText(card.getCardType());
                        // An empty or missing transaction list still reaches the adapter below;
                        // the user only gets an extra toast.
                        if (cardYuModel.getJiaoyiDetailsList() == null
                                || cardYuModel.getJiaoyiDetailsList().size() == 0) {
                            UIUtil.toast(context, "没有交易记录");
                        }
                        // The previous list is emptied, then the field is pointed at the list from
                        // the response.
                        balanceList.clear();
                        balanceList = cardYuModel.getJiaoyiDetailsList();
                        balancelv.setAdapter(new BalanceAdapter(context,
                                balanceList));
                        // Must run after setAdapter, because gaodu builds and measures rows
                        // through the list's adapter.
                        gaodu(balancelv);
                    }
                }
            }
        });
    }

    /**
     * Loads the card at the given cardModels index, which must be in range. It records cardmodel,
     * its session key and its mask first, so the details button and the card type shown use this
     * card; the request and result handling match getCarDetail.
     */
    public void getCarDetails(int index) {
        cardmodel = cardModels.get(index);
        cardsessionkey = cardmodel.getCardSessionKey();
        cardNo = cardmodel.getPrepaidCardMask();
        System.out.println(cardNo);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("charset", "utf-8");
        params.put("serviceType", "BM0001");
        params.put("version", "V1.2.0");
        params.put("cardSessionKey", cardmodel.getCardSessionKey());
        params.put("startPage", "1");
        params.put("pageCount", "4");

        RequestVo requestVo = new RequestVo();
        requestVo.requestDataMap = params;
        requestVo.useFullUrl = true;
        requestVo.fullUrl = "https://api.cardservice.example:1443/command";
        CardYuParser parser = new CardYuParser();
        requestVo.jsonParser = parser;
        RequestSender sender = new RequestSender(context);
        sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<CardYuModel>() {
            @Override
            public void processData(CardYuModel cardYuModel,
                                    boolean paramBoolean) {
                if (cardYuModel == null) {
                    UIUtil.toast(context, "读取失败");
                } else {
                    String failureDetail = cardYuModel.getFailureDetail();
                    if (!"".equals(failureDetail)) {
                        UIUtil.toast(context, failureDetail);
                    } else {
                        String money = cardYuModel.getBalance();
                        Double m = Double.parseDouble(money);
                        DecimalFormat df = new DecimalFormat("0.00");
                        String result = df.format(m);
                        Double icmoney = Double.parseDouble(cardYuModel
                                .getIcyumoney());
                        String icresult = df.format(icmoney);
                        card_ic_yumoney.setText(icresult);
                        card_yumoney.setText(result);
                        card_type.setText(cardmodel.getCardType());
                        if (cardYuModel.getJiaoyiDetailsList() == null
                                || cardYuModel.getJiaoyiDetailsList().size() == 0) {
                            UIUtil.toast(context, "没有交易记录");
                        }
                        balanceList.clear();
                        balanceList = cardYuModel.getJiaoyiDetailsList();
                        balancelv.setAdapter(new BalanceAdapter(context,
                                balanceList));
                        gaodu(balancelv);
                    }
                }
            }
        });
    }

    class BalanceAdapter extends QueryLoginBalanceAdapter {
        public BalanceAdapter(Context context, List<JiaoyiDetailsModel> li) {
            super(context, li);
        }
    }

    /**
     * Uses the cached card list when it has entries and builds the drop-down labels from it; an
     * empty cache triggers a fresh fetch instead.
     */
    public void getCardNumbers() {
        cardModels = BaseApplication.userModel.getCardList();
        if (cardModels.size() == 0) {
            getCardList();
        } else {
            addCardToList();
        }
    }

    /**
     * Rebuilds cardNoStr and sets checkIndex to the label position of the current card's mask.
     * Example: cards A and B with B selected give labels [placeholder, A, B] and checkIndex 2;
     * with no match checkIndex stays 0, the placeholder.
     */
    private void addCardToList() {
        String cardNo = "";
        System.out.println("大小" + cardModels.size());
        cardNoStr.clear();
        cardNoStr.add("请选择卡");
        if (cardmodel != null) {
            cardNo = cardmodel.getPrepaidCardMask();
        }
        int index = 0;
        for (int i = 0; i < cardModels.size(); i++) {
            CardModel bindcard = cardModels.get(i);
            String cardNo2 = bindcard.getPrepaidCardMask();
            cardNoStr.add(cardNo2);
            if (cardNo2.equals(cardNo)) {
                index = i + 1;
            }
        }
        checkIndex = index;
    }

    /**
     * With a passed-in card, that card is shown and queried at once and the list fetch only
     * refreshes the cache. Without one, the first non-empty response chooses card 0 and loads it.
     */
    private void getCardList() {
        if (card != null) {
            spinner.setText(card.getPrepaidCardMask());
            getCarDetail(card);
            BaseApplication.application.searchCardList(context,
                    new OnGetCardListListener() {
                        @Override
                        public void getCradList(List<CardModel> cardList) {
                            // Both branches assign the same list; each response replaces the
                            // cache.
                            if (cardModels == null) {
                                cardModels = cardList;
                            } else {
                                cardModels = cardList;
                            }
                            BaseApplication.userModel
                                    .setCardList(cardModels);
                        }
                    });
        } else {
            BaseApplication.application.searchCardList(context,
                    new OnGetCardListListener() {
                        @Override
                        public void getCradList(List<CardModel> cardList) {
                            // Only the first response picks a card and loads its details. Later
                            // responses, and one with no card bound, only replace the list.
                            if (cardModels == null && cardList.size() != 0) {
                                cardModels = cardList;
                                spinner.setText(cardModels.get(0)
                                        .getPrepaidCardMask());
                                getCarDetails(0);
                            } else {
                                cardModels = cardList;
                            }
                            BaseApplication.userModel
                                    .setCardList(cardModels);
                        }
                    });
        }
    }

    /**
     * Builds the drop-down of cards as a focusable full-size popup under the spinner; picking a
     * row loads that card and closes the popup.
     */
    private void showPopWindow() {
        LinearLayout ll_pop_content = null;
        // The layout is inflated once and reused, so ll_pop_content is only found on the first
        // call and the close-on-tap listener is attached then; it stays on the reused view.
        if (layout == null) {
            layout = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.soso_drop_down_list, null);
            ll_pop_content = (LinearLayout) layout
                    .findViewById(R.id.ll_pop_content);
        }
        if (sosolv == null) {
            sosolv = (ListView) layout.findViewById(R.id.soso_drop_listview);
            sosolv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    // position indexes cardModels directly; unlike cardNoStr, this list has no
                    // placeholder row.
                    checkIndex = position;
                    spinner.setText(cardModels.get(position).getPrepaidCardMask());
                    getCarDetails(position);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });
        }
        // A new adapter is set on every opening so the rows match the current cardModels.
        sosolv.setAdapter(new CardAdapter());
        popupWindow = new PopupWindow(spinner, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Translucent dark background laid behind the drop-down.
        ColorDrawable dw = new ColorDrawable(0x882d2d2d);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(spinner, 0, 0);

        // Tapping the area around the list closes the popup
        if (popupWindow != null && ll_pop_content != null) {
            ll_pop_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With openedFrom 2 the back key is consumed, so default back handling does not run. With openedFrom 1
        // MainActivity is started and the key still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK && openedFrom == 2) {
            Intent intent = new Intent(this,
                    MainActivity.class);
            intent.putExtra("QueryBalanceActivity",
                    "QueryBalanceActivity");
            startActivity(intent);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && openedFrom == 1) {
            Intent intent = new Intent(this,
                    MainActivity.class);
            intent.putExtra("QueryBalanceActivity",
                    "QueryBalanceActivity");
            startActivity(intent);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Caches a row's two TextViews in its tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView txt_card_num;
        TextView txt_card_type;
    }

    /**
     * Drop-down rows, one per card in cardModels; shows nothing while the list is still null.
     */
    class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cardModels == null ? 0 : cardModels.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns no item, so the click handler works from the row position.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.myspinner_dropdown_items, null);
                holder.txt_card_num = (TextView) convertView
                        .findViewById(R.id.text1);
                holder.txt_card_type = (TextView) convertView.findViewById(R.id.txt_card_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind because rows are recycled and a reused row keeps earlier settings.
            holder.txt_card_type.setVisibility(View.VISIBLE);
            holder.txt_card_type.setText(cardModels.get(position).getCardType());
            holder.txt_card_num.setTextSize(17);
            holder.txt_card_num.setText(cardModels.get(position).getPrepaidCardMask());
            return convertView;
        }
    }

    /**
     * String ArrayAdapter that adds nothing beyond its constructor.
     */
    class ChoiceAdapter extends ArrayAdapter<String> {
        public ChoiceAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }
    }

}
