/*
 * Declares how car-brand rows are saved and read; CarBrandAdapter implements it over SQLite.
 */
package com.pritenix.beautyofcar.db;

import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;

import java.util.List;

public interface CarBrandImp {

    boolean insertToCarBrandTable(List<ItemCarBrandVO> list);

    List<ItemCarBrandVO> queryAllCarBrandTable();

    ItemCarBrandVO querySingleCarBrandTable(String id);

}
