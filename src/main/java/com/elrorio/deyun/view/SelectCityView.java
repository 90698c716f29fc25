/*
 * A city picker panel that shows the located city and a wrapping row of buttons, one per entry of
 * the city map, with the current city highlighted. setData stores the inputs and builds the
 * buttons. Each button's tag holds its map key, and a click reports that key to the listener and
 * then rebuilds the buttons from the stored fields.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.elrorio.deyun.R;
import com.elrorio.library.utils.UIUtils;

import java.util.Map;

public class SelectCityView extends ConstraintLayout implements View.OnClickListener {

    private TextView tvCurrentCity;

    private String GPS,currentCity;
    /**
     * Keys are the ids passed back on click; values are the button labels and are compared with
     * currentCity for highlighting.
     */
    private Map<Integer, String> selectCities;
    private OnSelectCityListener listener;
    private FlexboxLayout flexLayout;

    public SelectCityView(Context context) {
        super(context);
        init(context);
    }

    public SelectCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public interface OnSelectCityListener{
        void onSelectCity(int cityKey);
    }

    @Override
    public void onClick(View v) {
        // Clicks on views without a tag, or made before a listener is set, are ignored; the tag is
        // unboxed from its Integer key.
        if (v.getTag() != null && listener != null){
            listener.onSelectCity((int)v.getTag());
            // Rebuilds from the stored fields, so the highlight moves only if the listener has
            // called setData with a new currentCity.
            setView();
        }
    }

    public void setData(String GPS, String currentCity, Map<Integer,String> selectCities,OnSelectCityListener listener){
        this.GPS = GPS;
        this.currentCity = currentCity;
        this.selectCities = selectCities;
        this.listener = listener;
        setView();
    }

    /**
     * setData must run first: selectCities and currentCity are dereferenced here and throw
     * NullPointerException if null.
     */
    private void setView(){
        tvCurrentCity.setText(GPS);
        // Clearing the old buttons keeps a rebuild from stacking duplicates.
        flexLayout.removeAllViews();

        // Button order follows the map's own iteration order.
        for (Map.Entry<Integer,String> city: selectCities.entrySet()) {
            Button button = new Button(getContext());
            button.setText(city.getValue());
            button.setTag(city.getKey());
            button.setGravity(Gravity.CENTER);
            button.setMinHeight(UIUtils.dp2px(getContext(),28));
            button.setMinWidth(UIUtils.dp2px(getContext(),57));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            // The highlight matches by city name, not by key, so entries sharing a name are all
            // highlighted.
            if (currentCity.equals(city.getValue())){
                button.setBackgroundResource(R.drawable.shape_selcet_city_ok);
            }else{
                button.setBackgroundResource(R.drawable.shape_selcet_city_none);
            }

            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = UIUtils.dp2px(getContext(),2);
            params.rightMargin = UIUtils.dp2px(getContext(),2);
            params.topMargin = UIUtils.dp2px(getContext(),4);
            button.setOnClickListener(this);
            flexLayout.addView(button,params);

        }


    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_select_city, this);
        tvCurrentCity = findViewById(R.id.tv_current_city);
        flexLayout = findViewById(R.id.flex_layout);

        // Near-transparent black backdrop.
        setBackgroundColor(Color.parseColor("#0B000000"));
    }

    /**
     * Gives callers the location label so they can style it or attach listeners.
     */
    public TextView getCurrentCityView(){
        return tvCurrentCity;
    }
}
