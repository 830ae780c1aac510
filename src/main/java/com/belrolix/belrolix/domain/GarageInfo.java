package com.belrolix.belrolix.domain;

/**
 * 车库条目(车库列表实际用Auto填充)
 */
public class GarageInfo {

}
