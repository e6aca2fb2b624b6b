/*
 * Declares the calls a memo calendar implementation provides: adding, showing, saving, editing,
 * deleting and sending memos, plus showing a memo's place.
 */
package com.elnobex.app.modules.smartphone.memocalendar;

import com.elnobex.app.modules.smartphone.memocalendar.pojo.MemoPojo;

import java.util.Calendar;
import java.util.List;

public interface IMemoCalendar {
    void addMemoToCalendar(MemoPojo memoPojo);

    void showMemo(boolean fromSavedMemo, MemoPojo memoPojo , Calendar cal);

    void showMemoPlace(MemoPojo mMemo);

    void saveMemo(MemoPojo memoPojo);

    void deleteMemo(List<MemoPojo> memoList, MemoPojo memoToDelete, String dateToFind);

    void editMemo(MemoPojo memoPojo, Calendar dateToShow);

    void sendMemo( MemoPojo memoPojo);
}
