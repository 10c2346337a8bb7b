/*
 * Persists one delivery address row through Sugar ORM, with each field mapped to a named column of
 * the ADRESS table. Its static Companion lookup reads the table and returns the first stored
 * address, or null when there is none.
 */
package com.zaltaria.flightbible.database;

import android.support.annotation.Keep;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "ADRESS")
@Keep
public final class Address extends SugarRecord implements Serializable {
    /**
     * Sugar builds each loaded row through this no-argument constructor before it fills the
     * fields.
     */
    public Address() {
    }


    @Column(name = "consignee_name")
    private String consigneeName;
    @Column(name = "consignee_phone")
    private String consigneePhone;
    @Column(name = "consignee_adress")
    private String consigneeAddress;
    @Column(name = "consignee_location")
    private String consigneeLocation;
    @Column(name = "city_code")
    private String cityCode;
    @Column(name = "province_code")
    private String provinceCode;

    public final String getConsigneeName() {
        return consigneeName;
    }

    public final void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public final String getConsigneePhone() {
        return consigneePhone;
    }

    public final void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public final String getConsigneeAddress() {
        return consigneeAddress;
    }

    public final void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public final String getConsigneeLocation() {
        return consigneeLocation;
    }

    public final void setConsigneeLocation(String consigneeLocation) {
        this.consigneeLocation = consigneeLocation;
    }

    public final String getCityCode() {
        return cityCode;
    }

    public final void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public final String getProvinceCode() {
        return provinceCode;
    }

    public final void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }



    /**
     * The single shared lookup; AddressLookup's private constructor keeps it the only instance.
     */
    public static final Address.AddressLookup Companion = new Address.AddressLookup();

    public static final class AddressLookup {
        private AddressLookup() {
        }

        /**
         * Loads every row to return one. Returns null when the table is empty, so CollectionsKt.first never
         * gets an empty list.
         */
        public final Address findFirst() {
            // listAll returns a raw List, so the element needs the cast below.
            List result = Address.listAll(Address.class);

            if(result.isEmpty()) {
                return null;
            }
            // first returns the element at index 0, which is whichever row listAll returned first.
            return (Address) kotlin.collections.CollectionsKt.first(result);
        }
    }
}
