/*
 * Program list extended with lists of people and news items, carried in one payload.
 */
package elleria.library.model.gson;

import java.util.ArrayList;

import elleria.section.news.library.model.NewsLite;
import elleria.section.star.library.model.PersonDetail;

public class HomeContent extends ProgramList{
    public ArrayList<PersonDetail> people;
    public ArrayList<NewsLite> news;
}
