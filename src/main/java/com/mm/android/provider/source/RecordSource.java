/*
 * Interface the record loaders implement. Both methods append to the caller's list instead of
 * making a new one, so results can pile up across calls.
 */
package com.mm.android.provider.source;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParam;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * Where records are read from. Each call adds the records that params ask for to list and returns
 * list.
 */
public interface RecordSource {

    /**
     * Every record that params select, with no paging.
     */
    List<RecordInfo> loadRecords(RecordQueryParam params, List<RecordInfo> list) throws BusinessException;

    /**
     * Only page pageIndex (from 0) of params.getPageSize() records.
     */
    List<RecordInfo> loadRecordPage(RecordQueryParam params, List<RecordInfo> list, int pageIndex) throws BusinessException;
}
