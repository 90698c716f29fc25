// Stand-in for the lljjcoder city picker (not served by any registry here): hears the picked province, city and district.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {

    /** OK was pressed with these three places on the wheels. */
    public abstract void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    /** The picker was closed without a choice. */
    public abstract void onCancel();
}
