package com.welvelix.privatespace.contact;

import android.widget.SectionIndexer;

import java.util.Arrays;

public final class ContactSectionIndexer implements SectionIndexer {

    /**
     * titles[i] names a section and counts[i] is its row count; positions hold running start rows. The
     * caller's array is changed in place: trimmed, with null replaced by " ". Example: counts
     * {2,0,3} give positions {0,2,2} and totalCount 5.
     */
    public ContactSectionIndexer(String titles[], int counts[])
    {
        if(titles == null || counts == null)
            throw new NullPointerException();
        if(titles.length != counts.length)
        {
            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
        } else
        {
            sections = titles;
            positions = new int[counts.length];
            int i = 0;
            int j = 0;
            do
            {
                if(j >= counts.length)
                    break;
                if(sections[j] == null)
                    sections[j] = " ";
                else
                    sections[j] = sections[j].trim();
                positions[j] = i;
                i += counts[j];
                j++;
            } while(true);
            totalCount = i;
            return;
        }
    }

    @Override
    public final int getPositionForSection(int i)
    {
        int j;
        if(i < 0 || i >= sections.length)
            j = -1;
        else
            j = positions[i];
        return j;
    }

    @Override
    public final int getSectionForPosition(int i)
    {
        int k;
        if(i < 0 || i >= totalCount)
        {
            k = -1;
        } else
        {
            // A miss returns -(insertion point)-1, so -j-2 is the section that starts before i.
            // Example: positions {0,2,5} with i = 3 give j = -3 and section 1.
            int j = Arrays.binarySearch(positions, i);
            if(j < 0)
                k = -j - 2;
            else
            {
                // Empty sections share the start of the next one; the row is in the last of them.
                while(j + 1 < positions.length && positions[j + 1] == i)
                    j++;
                k = j;
            }
        }
        return k;
    }

    @Override
    public final Object[] getSections()
    {
        return sections;
    }

    private final String sections[];
    private final int positions[];
    private final int totalCount;
}
