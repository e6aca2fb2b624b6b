/*
 * Holds one note's title, text, display date and millisecond timestamp. Sorting orders notes
 * newest first, and the list shows a date derived from the timestamp.
 */
package com.elnobex.app.modules.smartphone.blocknotes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Note implements Comparable<Note>{

	public String mTextNote;
	public String mTextTitle;
	public String mDate;
    public long mTimeStamp;

    public Note() {
        // Empty constructor
    }

    public Note(String textNote, String textTitle, String date, long timeStamp){
		mTextNote = textNote;
		mTextTitle = textTitle;
		mDate = date;
        mTimeStamp = timeStamp;
	}

    @Override
    public int compareTo(Note another) {
        // Compares the other note against this one, so larger timestamps sort first: this=200 and
        // another=100 give a negative result.
        return Long.compare(another.mTimeStamp, this.mTimeStamp);
    }

    public String retrieveDateFromTimestamp(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mTimeStamp);
        Date d1 = cal.getTime();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
        // Gives a zero-padded day and the full month name in the default locale; for example, the
        // 5th of March gives "05-March" in English.
        String returnString = String.format("%02d-%s", cal.get(Calendar.DAY_OF_MONTH), monthFormat.format(d1));
        return returnString;
    }
}
