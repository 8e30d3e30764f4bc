package com.garvoza.pinche.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.evterel.component.base.RxBaseActivity
import com.garvoza.pinche.R
import kotlinx.android.synthetic.main.activity_carpool_station_select.*
import kotlin.concurrent.thread

class CarpoolStationSelectActivity: RxBaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_carpool_station_select
    }
    override fun initViews(savedInstanceState: Bundle?) {
        bindListeners()
    }

    override fun isEnableSwipe(): Boolean = false

    private fun bindListeners(){
        carpoolStationSelectTvArea.setOnClickListener(this)
        carpoolStationSelectTvCancel.setOnClickListener(this)
        carpoolStationSelectEtCity.addTextChangedListener(StationTextWatcher())
    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.carpoolStationSelectTvArea -> {

            }
            R.id.carpoolStationSelectTvCancel ->{
                finish()
            }
        }

        // These run on every click, after the when, including Cancel, because finish() does not
        // return from onClick.
        applyToSample(::zero)
        applyToSample(::one)
        applyToSample(::two)

        // With the fixed input 789 this squares to 622521, well inside Int range.
        applyToSample({ n: Int -> n * n})
    }

    /**
     * Ignores its argument, so applyToSample(::zero) always evaluates to 0, like one giving 1 and
     * two giving 2.
     */
    fun zero(value: Int): Int {
        return 0
    }

    fun one(value: Int): Int {
        return 1
    }

    fun two(value: Int): Int {
        return 2
    }

    /**
     * A bound reference to two, so it holds this activity for as long as the caller keeps it.
     */
    fun twoFunction(): (Int) -> Int = ::two

    fun squareFunction(): (Int) -> Int = { n: Int -> n * n}

    /**
     * fn runs on the calling thread in list order; an empty list calls it zero times.
     */
    fun each(data: List<Int>, fn: (Int) -> Unit) {
        for (number in data) {
            fn(number)
        }
        // starts a background thread with an empty body
        thread { }
    }

    // applies fn to a fixed value; the result is discarded
    fun applyToSample (fn: (Int) -> Int) {
        val sample = 789
        fn(sample)
    }

    class StationTextWatcher: TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            TODO("not implemented")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            TODO("not implemented")
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            TODO("not implemented")
        }

    }
}
