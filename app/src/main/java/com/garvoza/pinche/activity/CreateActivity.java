/*
 * Collects the details of a carpool booking for one scheduled trip and submits it as an order. The
 * trip arrives as a QueryLineListBean under "banciInfo" and supplies the stations, addresses,
 * coordinates and unit price. The passenger sets the ticket count, phone and remark and ticks the
 * agreement. The count drives the price shown and the +/- button states, and the coordinates,
 * phone, count and agreement tick together decide whether the create button is enabled. A server
 * query fetches the ticket limit; after a successful order the screen opens CreateInfoActivity
 * with the new id and closes.
 */
package com.garvoza.pinche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.evterel.common.CommonService;
import com.evterel.common.entity.MapPositionModel;
import com.evterel.common.entity.QueryLineListBean;
import com.evterel.component.ApiConfig;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiClient;
import com.evterel.component.network.ResponseFunc;
import com.evterel.component.network.ProgressSubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.RequestUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.google.gson.Gson;
import com.garvoza.pinche.PincheService;
import com.garvoza.pinche.R;
import com.garvoza.pinche.entity.BudgetBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateActivity extends RxBaseActivity {

    public static final int SELECT_PLACE = 17;
    public static final int SELECT_COUPON = 18;

    TextView startCityText;
    TextView endCityText;
    TextView startPlaceText;
    TextView endPlaceText;
    TextView phoneText;
    ImageView subButton;
    ImageView addButton;
    TextView ticketNumberText;
    EditText remarkEditText;
    ImageView checkBox;
    TextView agreeText;
    TextView toAgreeText;
    TextView toCancelText;
    TextView toPasText;
    TextView priceText;
    Button createButton;

    QueryLineListBean lineInfo;
    LatLng startLatLng;
    LatLng endLatLng;
    String startAddress;
    String endAddress;
    /**
     * budgetFee is recomputed from ticketCount whenever the number field changes.
     */
    BudgetBean budget;
    /**
     * Starts at 1 to match the number field; it becomes 0 only when the field is cleared, and that
     * keeps the create button disabled.
     */
    private int ticketCount = 1;

    private Long cachedOrderId = null;

    /**
     * Stays null until the max-ticket query answers, and for good if it fails or is cancelled.
     * While it is null the + button and refreshTicketButtons set no upper bound.
     */
    private Integer maxTickets;



    @Override
    public void initToolBar() {
        super.initToolBar();

        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(this::onBackClick);
        toolbar.setTitle("订单信息");
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pinche_create;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The intent must carry this extra: the lines below read its fields directly.
        lineInfo = (QueryLineListBean) getIntent().getSerializableExtra("banciInfo");

        startCityText = findViewById(R.id.start_city);
        endCityText = findViewById(R.id.end_city);
        startPlaceText = findViewById(R.id.start_place);
        endPlaceText = findViewById(R.id.end_place);
        phoneText = findViewById(R.id.input_phone);
        subButton = findViewById(R.id.sub);
        addButton = findViewById(R.id.add);
        ticketNumberText = findViewById(R.id.edit_number);
        remarkEditText = findViewById(R.id.input_remark);
        checkBox = findViewById(R.id.check_box);
        agreeText = findViewById(R.id.agree_text);
        toAgreeText = findViewById(R.id.to_agree);
        toCancelText = findViewById(R.id.to_cancel_text);
        toPasText = findViewById(R.id.to_pas_text);
        createButton = findViewById(R.id.to_create);
        priceText = findViewById(R.id.price);

        startCityText.setText(lineInfo.startStationName);
        endCityText.setText(lineInfo.endStationName);

        startLatLng = new LatLng(lineInfo.startLat, lineInfo.startLng);
        endLatLng = new LatLng(lineInfo.endLat, lineInfo.endLng);
        startAddress = lineInfo.startAddress;
        endAddress = lineInfo.endAddress;
        startPlaceText.setText(startAddress);
        endPlaceText.setText(endAddress);

        budget = new BudgetBean();
        // Shows the price for the initial single ticket before any input.
        updateBudget();

        startPlaceText.setOnClickListener(this::onStartPlaceClick);
        endPlaceText.setOnClickListener(this::onEndPlaceClick);
        bindTicketNumberInput();
        agreeText.setOnClickListener(this::onAgreeToggle);

        // Clicks on the box are forwarded to the agreement text's handler, so both toggle the same
        // selected state.
        checkBox.setOnClickListener(this::onAgreeTextClick);
        toAgreeText.setOnClickListener(this::onAgreementClick);
        toCancelText.setOnClickListener(this::onRefundClick);
        toPasText.setOnClickListener(this::onNotesClick);
        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setCreateEnabled();
            }
        });

        // Prefills the saved phone; setText fires the watcher above, so the create button state is
        // worked out right away.
        phoneText.setText(XApp.getMyPreferences().getString("passenger_phone", ""));

        bindCreateButton();
        addButton.setOnClickListener(this::onIncreaseTickets);
        subButton.setOnClickListener(this::onDecreaseTickets);

        qureyMaxTicket();
    }

    private void onStartPlaceClick(View view) {
        Intent intent = new Intent(this, WeilanActivity.class);
        // The start field sends flag 0 and the end field sends flag 1, each with the whole trip
        // bean. startActivity is used, so no result comes back to this screen.
        intent.putExtra("flag", 0);
        intent.putExtra("data", lineInfo);
        startActivity(intent);
    }

    private void onEndPlaceClick(View view) {
        Intent intent = new Intent(this, WeilanActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("data", lineInfo);
        startActivity(intent);
    }


    private void onAgreeToggle(View view) {
        // The box's selected state is the agreement flag that setCreateEnabled reads.
        checkBox.setSelected(!checkBox.isSelected());
        setCreateEnabled();
    }

    private void onAgreeTextClick(View view) {
        agreeText.performClick();
    }

    private void onAgreementClick(View view) {
        WebActivity.goWebActivity(this, R.string.passengerCreateCarpoolOrderService, "passengerCreateCarpoolOrderService");
    }

    private void onRefundClick(View view) {
        WebActivity.goWebActivity(this, R.string.passengerCarpoolRefund, "passengerCarpoolRefund");
    }

    private void onNotesClick(View view) {
        WebActivity.goWebActivity(this, R.string.passengerCreateCarpoolOrderNotes, "passengerCreateCarpoolOrderNotes");
    }

    private void onIncreaseTickets(View view) {
        if (maxTickets != null && ticketCount >= maxTickets) {
            ToastUtil.showMessage(this, "已经是最大购买数了");
        } else {
            ticketCount++;
            refreshTicketButtons();
            // Setting the text fires the number watcher, which recomputes the price and the create
            // button, so this handler does not do it itself.
            ticketNumberText.setText(ticketCount + "");
        }
    }

    private void onDecreaseTickets(View view) {
        // This button never takes the count below 1; the buttons are refreshed even when the count
        // was already 1.
        if (ticketCount > 1) {
            ticketCount--;
        }
        refreshTicketButtons();
        ticketNumberText.setText(ticketCount + "");
    }

    private void bindTicketNumberInput() {
        ticketNumberText.setOnEditorActionListener(this::onNumberEditorAction);
        ticketNumberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs both for typing and for the setText calls in the +/- handlers.
                String numStr = editable.toString();
                if (StringUtils.isBlank(numStr)) {
                    // An empty field counts as zero tickets, which shows ¥0.00 and disables the
                    // create button.
                    ticketCount = 0;
                    updateBudget();
                } else {
                    // A typed value is used as it is; refreshTicketButtons only changes button
                    // states and does not hold the count between 1 and maxTickets.
                    ticketCount = Integer.parseInt(numStr);
                    refreshTicketButtons();
                }
                updateBudget();
                setCreateEnabled();
            }
        });
    }

    private boolean onNumberEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ticketNumberText.clearFocus();
            PhoneUtil.hideKeyboard(this);
            return true;
        }
        return false;
    }

    private void updateBudget() {
        // Example: 3 tickets on a line priced 25 give 75, shown as ¥75.00 by the two-decimal
        // pattern.
        budget.budgetFee = ticketCount * lineInfo.price;
        priceText.setText("¥" + new DecimalFormat("0.00").format(budget.budgetFee));
        cachedOrderId = null;
    }

    private void refreshTicketButtons() {
        // Example with maxTickets 4: a count of 1 disables −, a count of 4 disables +, and 2 or 3
        // enables both; while maxTickets is null, + stays enabled.
        if (ticketCount <= 1) {
            subButton.setEnabled(false);
        } else {
            subButton.setEnabled(true);
        }
        if (maxTickets != null && ticketCount >= maxTickets) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
    }

    public void setCreateEnabled() {
        // All five must hold: both coordinates present, a non-blank phone, at least one ticket and
        // the agreement ticked. The phone's length is checked only on submit.
        if (startLatLng != null && endLatLng != null
                && StringUtils.isNotBlank(phoneText.getText().toString())
                && ticketCount > 0
                && checkBox.isSelected()
        ) {
            createButton.setEnabled(true);
        } else {
            createButton.setEnabled(false);
        }
    }

    private void bindCreateButton() {
        createButton.setOnClickListener(this::submitOrder);
    }

    private void submitOrder(View view) {
        // Both points go to the server as one JSON array: type 1 marks the start and type 3 the
        // end, both with sort 0.
        ArrayList<MapPositionModel> gaodePositionList = new ArrayList<>();
        MapPositionModel startplaceModel = new MapPositionModel();
        startplaceModel.setAddress(startAddress);
        startplaceModel.setLatitude(startLatLng.latitude);
        startplaceModel.setLongitude(startLatLng.longitude);
        startplaceModel.setSort(0);
        startplaceModel.setType(1);
        gaodePositionList.add(startplaceModel);

        MapPositionModel endplaceModel = new MapPositionModel();
        endplaceModel.setAddress(endAddress);
        endplaceModel.setLatitude(endLatLng.latitude);
        endplaceModel.setLongitude(endLatLng.longitude);
        endplaceModel.setSort(0);
        endplaceModel.setType(3);
        gaodePositionList.add(endplaceModel);

        long companyId = EmUtil.getCompanyId();
        // A company id of 0 shows the no-service-area message, and the order is not sent.
        if (companyId == 0) {
            ToastUtil.showMessage(this, "该地暂无服务区域");
            return;
        }

        // Only the length is checked: exactly 11 characters; the characters themselves are not
        // inspected.
        if (phoneText.getText().length() != 11) {
            ToastUtil.showMessage(this, "请输入正确的手机号码");
            return;
        }

        // The request runs on the io scheduler and its result arrives on the main thread, so
        // onOrderCreated may touch views. ResponseFunc maps the server response to the Long order
        // id.
        Observable<Long> createOrderObser = ApiClient.getInstance()
                .createApi(ApiConfig.HOST, CommonService.class)
                .createCarpoolOrder(
                        lineInfo.timeSlotId,
                        lineInfo.startId,
                        lineInfo.endId,
                        ticketCount,
                        phoneText.getText().toString(),
                        companyId,
                        new Gson().toJson(gaodePositionList),
                        remarkEditText.getText().toString(),
                        "passenger",
                        "",
                        "")
                .map(new ResponseFunc<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        // Kept in rxManager together with the max-ticket subscription; the progress subscriber
        // passes the emitted id to onOrderCreated.
        rxManager.add(createOrderObser.subscribe(
                new ProgressSubscriber<>(this, true, true
                , this::onOrderCreated)
        ));
    }

    private void onOrderCreated(Long orderId) {
        // Refreshes the city counts, opens the order detail screen with the new id, and finishes
        // so Back does not return to the filled form.
        RequestUtil.requestCityCount();
        Intent intent = new Intent(this, CreateInfoActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        finish();
    }


    public void qureyMaxTicket() {
        // The limit is asked for this line and time slot.
        Observable<Integer> maxTicketObservable = ApiClient.getInstance()
                .createApi(ApiConfig.HOST, PincheService.class)
                .qureyMaxTicket(lineInfo.lineId, lineInfo.timeSlotId)
                .map(new ResponseFunc<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        rxManager.add(maxTicketObservable.subscribe(new ProgressSubscriber<>(this, true, true, this::setMaxTickets)));
    }

    /**
     * Only stores the value: the button states pick it up on the next change of the count, not
     * here.
     */
    private void setMaxTickets(Integer maxTickets) {
        this.maxTickets = maxTickets;
    }


}
