// Stand-in for the lljjcoder city picker (not served by any registry here): the small bundled list of places.
package com.lljjcoder.style.citypickerview;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.Arrays;
import java.util.List;

final class CityData {

    private CityData() {
    }

    static List<ProvinceBean> provinces() {
        return Arrays.asList(
                new ProvinceBean("北京市",
                        new CityBean("北京市", "东城区", "西城区", "朝阳区", "海淀区", "丰台区")),
                new ProvinceBean("天津市",
                        new CityBean("天津市", "和平区", "河东区", "河西区", "南开区")),
                new ProvinceBean("上海市",
                        new CityBean("上海市", "黄浦区", "徐汇区", "长宁区", "静安区", "浦东新区")),
                new ProvinceBean("广东省",
                        new CityBean("广州市", "天河区", "越秀区", "海珠区", "白云区"),
                        new CityBean("深圳市", "福田区", "罗湖区", "南山区", "宝安区"),
                        new CityBean("佛山市", "禅城区", "南海区", "顺德区")),
                new ProvinceBean("浙江省",
                        new CityBean("杭州市", "上城区", "拱墅区", "西湖区", "滨江区"),
                        new CityBean("宁波市", "海曙区", "江北区", "鄞州区"),
                        new CityBean("温州市", "鹿城区", "龙湾区", "瓯海区")),
                new ProvinceBean("江苏省",
                        new CityBean("南京市", "玄武区", "秦淮区", "鼓楼区", "建邺区"),
                        new CityBean("苏州市", "姑苏区", "虎丘区", "吴中区", "相城区"),
                        new CityBean("无锡市", "梁溪区", "滨湖区", "锡山区")),
                new ProvinceBean("湖北省",
                        new CityBean("武汉市", "江岸区", "江汉区", "武昌区", "洪山区"),
                        new CityBean("宜昌市", "西陵区", "伍家岗区", "点军区")),
                new ProvinceBean("四川省",
                        new CityBean("成都市", "锦江区", "青羊区", "金牛区", "武侯区", "成华区"),
                        new CityBean("绵阳市", "涪城区", "游仙区", "安州区")));
    }
}
