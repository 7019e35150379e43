/*
 * SAX handler that builds a province, city and district tree of model objects from XML with
 * province, city and district elements. Each start tag creates a fresh model, and each end tag
 * adds the current model to its parent, so the nesting in the XML decides the tree. getProvinces
 * returns the finished list after parsing.
 */
package com.altebex.yiyuntong.utils;

import com.altebex.yiyuntong.model.CityInfoModel;
import com.altebex.yiyuntong.model.ProvinceInfoModel;
import com.altebex.yiyuntong.model.RegionInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProvinceXmlHandler extends DefaultHandler {
    private List<ProvinceInfoModel> provinces;
    /**
     * These fields link startElement to endElement; each holds the most recently opened element of
     * its kind.
     */
    ProvinceInfoModel currentProvince = new ProvinceInfoModel();
    CityInfoModel currentCity = new CityInfoModel();
    RegionInfoModel currentDistrict = new RegionInfoModel();

    public ProvinceXmlHandler() {
        provinces = new ArrayList<ProvinceInfoModel>();
    }

    public List<ProvinceInfoModel> getProvinces() {
        return provinces;
    }

    @Override
    public void startDocument() throws SAXException {

    }

    // uri :命名空间 lacalName:去命名空间     qName:带命名空间 attr:属性值
    @Override
    public void startElement(String uri, String lacalName, String qName,
                             Attributes attr) throws SAXException {
        // Attributes are read by position, not by name. Index 0 is the name, and for a district
        // index 1 is the zip code, so attribute order in the XML matters. Other element names are
        // ignored.
        if (qName.equals("province")) {
            currentProvince=new ProvinceInfoModel();
            currentProvince.setName(attr.getValue(0));
            currentProvince.setCityList(new ArrayList<CityInfoModel>());
        } else if (qName.equals("city")) {
            currentCity=new CityInfoModel();
            currentCity.setName(attr.getValue(0));
            currentCity.setDistrictList(new ArrayList<RegionInfoModel>());
        } else if (qName.equals("district")) {
            currentDistrict=new RegionInfoModel();
            currentDistrict.setName(attr.getValue(0));
            currentDistrict.setZipcode(attr.getValue(1));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Because children are attached on the end tag, a city is added to its province only after
        // all its districts; other tags change nothing.
        if (qName.equals("district")) {
            currentCity.getDistrictList().add(currentDistrict);
        } else if (qName.equals("city")) {
            currentProvince.getCityList().add(currentCity);
        } else if (qName.equals("province")) {
            provinces.add(currentProvince);
        }
    }
}
