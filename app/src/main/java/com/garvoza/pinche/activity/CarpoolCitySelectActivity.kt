/*
 * Screen for picking a carpool city, built like the area screen: getLayoutId supplies its layout,
 * and initViews calls bindListeners, which routes taps on the area and cancel views to onClick and
 * attaches a watcher to the city input field. Tapping cancel closes the screen with finish.
 */
package com.garvoza.pinche.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.evterel.component.base.RxBaseActivity
import com.garvoza.pinche.R
import kotlinx.android.synthetic.main.activity_carpool_city_select.*

class CarpoolCitySelectActivity: RxBaseActivity(),View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_carpool_city_select
    }

    override fun initViews(savedInstanceState: Bundle?) {
        bindListeners();
    }

    override fun onClick(v: View?) {
        // v is nullable, so v?.id may be null; a null id matches no branch and the tap is ignored.
        when(v?.id){
            R.id.carpoolCitySelectTvArea -> {

            }
            R.id.carpoolCitySelectTvCancel -> {
                finish()
            }
        }
    }

    override fun isEnableSwipe(): Boolean = false

    private fun bindListeners(){
       carpoolCitySelectTvArea.setOnClickListener(this)
       carpoolCitySelectTvCancel.setOnClickListener(this)
       carpoolCitySelectEtCity.addTextChangedListener(CitySelectTextWatcher())
    }

    // Declared as a nested class, so it holds no reference to the enclosing activity.
    class CitySelectTextWatcher: TextWatcher{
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
