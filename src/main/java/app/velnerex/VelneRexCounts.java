/*
 * Mutable holder for three integer tallies (today, history and future) with plain getters and
 * setters. Each field starts at zero, and nothing checks ranges or ties one tally to another.
 */
package app.velnerex;

public class VelneRexCounts
{
    private int todayCount;
    private int historyCount;
    private int futureCount;

    public int getTodayCount()
    {
        return todayCount;
    }

    public int getHistoryCount()
    {
        return historyCount;
    }

    public int getFutureCount()
    {
        return futureCount;
    }

    public void setTodayCount(int todayCount)
    {
        this.todayCount = todayCount;
    }

    public void setHistoryCount(int historyCount)
    {
        this.historyCount = historyCount;
    }

    public void setFutureCount(int futureCount)
    {
        this.futureCount = futureCount;
    }
}
