/*
 * Screen for picking a carpool area: getLayoutId supplies its layout, and initViews, through
 * bindListeners, routes taps on the cancel and city views to onClick and attaches a watcher to the
 * area input field. Tapping cancel closes the screen with finish.
 */
package com.garvoza.pinche.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.evterel.component.base.RxBaseActivity
import com.garvoza.pinche.R
import kotlinx.android.synthetic.main.activity_carpool_area_select.*

class CarpoolAreaSelectActivity: RxBaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_carpool_area_select
    }

    override fun initViews(savedInstanceState: Bundle?) {
        bindListeners();
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when(v?.id){
            R.id.carpoolAreaSelectTvCity -> {

            }
            R.id.carpoolAreaSelectTvCancel -> {
                finish()
            }
        }
    }

    override fun isEnableSwipe(): Boolean = false

    private fun bindListeners(){
        carpoolAreaSelectTvCancel.setOnClickListener(this)
        carpoolAreaSelectTvCity.setOnClickListener(this)
        carpoolAreaSelectEtArea.addTextChangedListener(AreaTextWatcher())
    }

    // Nested rather than inner, so the watcher keeps no reference to the activity.
    class AreaTextWatcher: TextWatcher{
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
