/*
 * EventBus payload that LocService posts when the located company id changes; it carries the new
 * CompanyInfo.
 */
package com.evterel.common.entity;

import com.evterel.component.entity.CompanyInfo;

public class RegionChangeEvent {
    public CompanyInfo companyInfo;

    public RegionChangeEvent(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }
}
