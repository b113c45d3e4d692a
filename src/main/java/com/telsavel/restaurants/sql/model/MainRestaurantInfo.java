/*
 * Holds one restaurant record as plain fields with getters and setters, and moves it between
 * Android components as a Parcelable. Media entries exist in two forms kept side by side: a list
 * of RestaurantMedia and one string of their text forms joined with "%MEDIA%". addLargeMedia
 * appends to both, and getLargeMedias rebuilds the list from the string when the list is empty.
 * writeToParcel and readFromParcel must handle the same fields in the same order. getAddress and
 * getCity prefer the formatted lines over the raw values and keep only the text before the first
 * "|".
 */
package com.telsavel.restaurants.sql.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garvetor.poi.mr.xml.enums.PackType;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields whose initial value differs from the Java default keep it until a setter or
 * readFromParcel replaces it, so a freshly built instance reports those values rather than zero.
 */
public class MainRestaurantInfo implements Parcelable
{

	protected String						poi_id;
	protected int							michelin_stars;
	protected int							bib_hotel;
	protected int							affiliated_resa				= 0;
	protected int							good_value_menu				= 0;
	protected int							bib_gourmand				= 0;
	protected int							pleasant					= 0;
	/**
	 * Starts at -1 rather than 0, so a rating never set can be told apart from a zero stored
	 * through setAvgRating.
	 */
	protected double						avg_rating					= -1;
	protected String						resa_provider;
	protected String						phone;
	protected String						city;
	protected String						formated_city_line;
	protected String						text_menu;
	protected String						descriptionPRO;
	protected String						web;
	protected String						address;
	protected String						formated_address_line;
	protected String						descriptionRESGR;
	protected String						zipcode;
	protected String						email;
	protected String						name;
	protected String						local_phone;
	protected double						latitude;
	protected double						longitude;
	protected String						country;
	protected int							private_room				= 0;
	protected int							parking						= 0;
	protected String						closures;
	/**
	 * Also starts at -1, like no_dog, the two GM21 prices and nb_reviews, so these differ from an
	 * explicitly stored 0.
	 */
	protected int							pro_visibility				= -1;
	protected int							valet						= 0;
	protected int							no_dog						= -1;
	protected int							disabled_rooms				= 0;
	protected String						meal_price;
	protected double						price_min_gm21				= -1;
	protected double						price_max_gm21				= -1;
	protected String						cooking_type;
	protected int							eat_late					= 0;
	protected String						opening_times_details;
	protected String						opening_times;
	protected String						facilities;
	protected int							air_conditioning			= 0;
	protected String						main_photo;
	protected int							nb_reviews					= -1;
	protected String						provider;
	protected int							banquets					= 0;
	protected int							group						= 0;
	protected String						specialite;
	protected int							michelin_guide_selection	= 0;
	protected String						prices;
	protected int							has_promo;
	protected String						vouchers;

	/**
	 * Must stay non-null whenever the object is parceled, because writeToParcel calls name() on it
	 * and readFromParcel rebuilds it with PackType.valueOf.
	 */
	protected PackType						pack_id						= PackType.UNDEFINED_PACK;
	protected String						languages;
	protected String						access;
	protected int							interesting_wine_list		= 0;
	/**
	 * chef, chef_media, logo_media and chain start as empty strings, so their getters return ""
	 * rather than null on a new instance.
	 */
	protected String						chef						= "";
	protected String						chef_words;
	protected String						chef_media					= "";
	protected String						logo_media					= "";
	protected int							relevancy;
	protected String						dishes_type;
	protected String						original_surroundings;
	protected String						payment_mod;
	/**
	 * addLargeMedia keeps this list and largeMediasString in step, but readFromParcel restores
	 * each of them separately from the parcel.
	 */
	protected List<RestaurantMedia>			largeMedias;

	// Serialized medias, joined with "%MEDIA%"
	protected String						largeMediasString;
	protected int							categories_full_ranges		= 0;

	protected int							has_news;
	protected String						pdf_menu;
	protected String						millesime;
	protected String						chain						= "";

	/**
	 * Both media holders start empty and non-null, so addLargeMedia can call concat and
	 * getLargeMedias can add without null checks.
	 */
	public MainRestaurantInfo()
	{
		this.largeMedias = new ArrayList<RestaurantMedia>();
		this.largeMediasString = new String();
	}

	/**
	 * Drops any media whose URL is null or empty, leaving both the list and the string unchanged;
	 * a null argument throws NullPointerException on getUrl.
	 */
	public void addLargeMedia(final RestaurantMedia largeMedia)
	{
		if (largeMedia.getUrl() == null || largeMedia.getUrl().isEmpty())
		{
			return;
		}
		largeMedias.add(largeMedia);

		// The separator goes only between entries, never first: one media gives "A", a second
		// gives "A%MEDIA%B", where A and B are RestaurantMedia.toString results.
		if (largeMediasString.length() > 0)
		{
			largeMediasString = largeMediasString.concat("%MEDIA%");
		}
		largeMediasString = largeMediasString.concat(largeMedia.toString());

	}

	public String getAccess()
	{
		return access;
	}

	/**
	 * Once setFormatedAddressLine has stored a non-null value, the raw address is ignored. A
	 * formatted line of "12 Main St|Springfield" returns "12 Main St"; a line without "|" is
	 * returned whole.
	 */
	public String getAddress()
	{
		if (formated_address_line == null)
		{
			return address;
		}
		else
		{
			if (formated_address_line.contains("|"))
			{
				// split takes a regex, so the pipe is escaped; only element 0, the text before the
				// first "|", is kept.
				return formated_address_line.split("\\|")[0];
			}
			else
			{
				return formated_address_line;
			}
		}

	}

	public int getAffiliated_resa()
	{
		return affiliated_resa;
	}

	public int getAirConditioning()
	{
		return air_conditioning;
	}

	public double getAvgRating()
	{
		return avg_rating;
	}

	public int getBanquets()
	{
		return banquets;
	}

	public int getBibGourmand()
	{
		return bib_gourmand;
	}

	public int getCategoriesFullRanges()
	{
		return categories_full_ranges;
	}

	public String getChef()
	{
		return chef;
	}

	public String getChef_media()
	{
		return chef_media;
	}

	public String getChef_words()
	{
		return chef_words;
	}

	/**
	 * Same rule as getAddress, applied to formated_city_line and city: "75001 Paris|France" gives
	 * "75001 Paris".
	 */
	public String getCity()
	{
		if (formated_city_line == null)
		{
			return city;
		}
		else
		{

			if (formated_city_line.contains("|"))
			{
				return formated_city_line.split("\\|")[0];
			}
			else
			{
				return formated_city_line;
			}
		}

	}

	/**
	 * Returns the text after the first match of the zip code, trimmed. City "75001 Paris" with zip
	 * "75001" gives index 0, then substring(5) is " Paris", trimmed to "Paris". Anything before
	 * the zip is dropped, so "Paris 75001" gives "". An empty zip matches at 0 and returns the
	 * whole city trimmed. Both getCity and getZipcode must be non-null, or indexOf throws
	 * NullPointerException.
	 */
	public String getCityWithoutZipCode()
	{
		String city = getCity();
		int zipCodeindex = city.indexOf(getZipcode());

		if (zipCodeindex == -1)
		{
			return city;
		}

		return city.substring(zipCodeindex + getZipcode().length()).trim();
	}

	public String getClosures()
	{
		return closures;
	}

	public String getCookingType()
	{
		return cooking_type;
	}

	public String getDescriptionPRO()
	{
		return descriptionPRO;
	}

	public String getDescriptionRESGR()
	{
		return descriptionRESGR;
	}

	public int getDisabledRooms()
	{
		return disabled_rooms;
	}

	public String getDishes_type()
	{
		return dishes_type;
	}

	/**
	 * Zero tells the Parcelable framework that no special objects such as file descriptors are
	 * written.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	public int getEatLate()
	{
		return eat_late;
	}

	public String getEmail()
	{
		return email;
	}

	public String getFacilities()
	{
		return facilities;
	}

	public int getGoodValueMenu()
	{
		return good_value_menu;
	}

	public int getGroup()
	{
		return group;
	}

	public int getHasPromo()
	{
		return has_promo;
	}

	public int getInterestingWineList()
	{
		return interesting_wine_list;
	}

	public String getLanguages()
	{
		return languages;
	}

	/**
	 * Rebuilds the list lazily when it is null or empty and largeMediasString has text, using the
	 * same empty-URL rule as addLargeMedia. Each "%MEDIA%" piece must hold the eight parts the
	 * RestaurantMedia string constructor expects, or that constructor throws. The field itself is
	 * returned, so changes a caller makes to the list change this object. When every piece is
	 * skipped the list stays empty, and the next call parses the string again.
	 */
	public List<RestaurantMedia> getLargeMedias()
	{
		if (largeMedias == null || largeMedias.isEmpty())
		{
			if (largeMediasString != null && !largeMediasString.isEmpty())
			{
				String[] mediasToCreate = largeMediasString.split("%MEDIA%");
				for (int i = 0; i < mediasToCreate.length; i++)
				{
					RestaurantMedia largeMedia = new RestaurantMedia(mediasToCreate[i]);
					if (largeMedia.getUrl() == null || largeMedia.getUrl().isEmpty())
					{
						continue;
					}
					this.largeMedias.add(largeMedia);
				}
			}
		}

		return largeMedias;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public String getLocalPhone()
	{
		return local_phone;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public String getCountry()
	{
		return country;
	}

	public String getMainPhoto()
	{
		return main_photo;
	}

	public String getMealPrice()
	{
		return meal_price;
	}

	public int getMichelinGuideSelection()
	{
		return michelin_guide_selection;
	}

	public int getMichelinStars()
	{
		return michelin_stars;
	}

	public String getName()
	{
		return name;
	}

	public int getNbReviews()
	{
		return nb_reviews;
	}

	public int getNoDog()
	{
		return no_dog;
	}

	public String getOpeningTimes()
	{
		return opening_times;
	}

	public String getOpeningTimesDetails()
	{
		return opening_times_details;
	}

	public String getOriginal_surroundings()
	{
		return original_surroundings;
	}

	public int getParking()
	{
		return parking;
	}

	public String getPayment_mod()
	{
		return payment_mod;
	}

	public String getPhone()
	{
		return phone;
	}

	public int getPleasant()
	{
		return pleasant;
	}

	public String getPoiId()
	{
		return poi_id;
	}

	public double getPriceMaxGM21()
	{
		return price_max_gm21;
	}

	public double getPriceMinGM21()
	{
		return price_min_gm21;
	}

	public String getPrices()
	{
		return prices;
	}

	public int getPrivateRoom()
	{
		return private_room;
	}

	public String getProvider()
	{
		return provider;
	}

	public int getProVisibility()
	{
		return pro_visibility;
	}

	public int getRelevancy()
	{
		return relevancy;
	}

	public String getSpecialite()
	{
		return specialite;
	}

	public String getText_menu()
	{
		return text_menu;
	}

	public int getValet()
	{
		return valet;
	}

	public String getVouchers()
	{
		return vouchers;
	}

	public String getWeb()
	{
		return web;
	}

	public String getZipcode()
	{
		return zipcode;
	}

	public int getHasNews()
	{
		return has_news;
	}

	public String getPdfMenu()
	{
		return pdf_menu;
	}

	public String getMillesime()
	{
		return millesime;
	}

	/**
	 * Gives "" when millesime is null or empty, otherwise the value with one leading space, e.g.
	 * "abc" becomes " abc", ready to append to a name.
	 */
	public String getMillesimeSuffixe()
	{
		return TextUtils.isEmpty(millesime) ? "" : " " + millesime;
	}

	public String getChain()
	{
		return chain;
	}

	public void setChain(final String chain)
	{
		this.chain = chain;
	}

	/**
	 * A Parcel is read strictly in sequence with no field tags, so each read here must match the
	 * type and position of the write in writeToParcel. A field added to one method but not the
	 * other shifts every later value or throws.
	 */
	protected void readFromParcel(final Parcel in)
	{
		poi_id = in.readString();
		michelin_stars = in.readInt();
		bib_hotel = in.readInt();
		categories_full_ranges = in.readInt();
		affiliated_resa = in.readInt();
		good_value_menu = in.readInt();
		bib_gourmand = in.readInt();
		pleasant = in.readInt();
		avg_rating = in.readDouble();
		resa_provider = in.readString();
		phone = in.readString();
		city = in.readString();
		formated_city_line = in.readString();
		text_menu = in.readString();
		descriptionPRO = in.readString();
		web = in.readString();
		address = in.readString();
		formated_address_line = in.readString();
		descriptionRESGR = in.readString();
		zipcode = in.readString();
		email = in.readString();
		name = in.readString();
		local_phone = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		country = in.readString();
		private_room = in.readInt();
		parking = in.readInt();
		closures = in.readString();
		valet = in.readInt();
		no_dog = in.readInt();
		disabled_rooms = in.readInt();
		meal_price = in.readString();
		cooking_type = in.readString();
		price_min_gm21 = in.readDouble();
		price_max_gm21 = in.readDouble();
		eat_late = in.readInt();
		opening_times_details = in.readString();
		opening_times = in.readString();
		air_conditioning = in.readInt();
		main_photo = in.readString();
		facilities = in.readString();
		nb_reviews = in.readInt();
		provider = in.readString();
		banquets = in.readInt();
		group = in.readInt();
		specialite = in.readString();
		prices = in.readString();
		michelin_guide_selection = in.readInt();
		pro_visibility = in.readInt();
		// readList appends into the existing list, so largeMedias must already be non-null, which
		// the private constructor ensures. The class loader lets the framework find
		// RestaurantMedia.CREATOR for each element.
		in.readList(largeMedias, RestaurantMedia.class.getClassLoader());
		largeMediasString = in.readString();
		has_promo = in.readInt();
		vouchers = in.readString();
		// valueOf throws IllegalArgumentException for a name that matches no PackType constant,
		// and NullPointerException for a null string.
		pack_id = PackType.valueOf(in.readString());
		languages = in.readString();
		access = in.readString();
		interesting_wine_list = in.readInt();
		chef_words = in.readString();
		chef = in.readString();
		chef_media = in.readString();
		relevancy = in.readInt();
		dishes_type = in.readString();
		original_surroundings = in.readString();
		payment_mod = in.readString();
		has_news = in.readInt();
		pdf_menu = in.readString();
		millesime = in.readString();
		chain = in.readString();
		logo_media = in.readString();
	}

	public void setAccess(final String access)
	{
		this.access = access;
	}

	public void setAddress(final String address)
	{
		this.address = address;
	}

	public void setAffiliated_resa(final int affiliated_resa)
	{
		this.affiliated_resa = affiliated_resa;
	}

	public void setAirConditioning(final int air_conditioning)
	{
		this.air_conditioning = air_conditioning;
	}

	public void setAvgRating(final double avg_rating)
	{
		this.avg_rating = avg_rating;
	}

	public void setBanquets(final int banquets)
	{
		this.banquets = banquets;
	}

	public void setBibGourmand(final int bib_gourmand)
	{
		this.bib_gourmand = bib_gourmand;
	}

	public void setCategoriesFullRanges(final int categories_full_ranges)
	{
		this.categories_full_ranges = categories_full_ranges;
	}

	public void setChef(final String chef)
	{
		this.chef = chef;
	}

	public void setChef_media(final String chef_media)
	{
		this.chef_media = chef_media;
	}

	public void setChef_words(final String chef_words)
	{
		this.chef_words = chef_words;
	}

	public void setCity(final String city)
	{
		this.city = city;
	}

	public void setClosures(final String closures)
	{
		this.closures = closures;
	}

	public void setCookingType(final String cooking_type)
	{
		this.cooking_type = cooking_type;
	}

	/**
	 * The literal "..." is ignored and the earlier value kept; a null argument throws
	 * NullPointerException, because equals is called on it.
	 */
	public void setDescriptionPRO(final String descriptionPRO)
	{
		if (!descriptionPRO.equals("..."))
		{
			this.descriptionPRO = descriptionPRO;
		}
	}

	/**
	 * Same "..." rule and null behaviour as setDescriptionPRO.
	 */
	public void setDescriptionRESGR(final String descriptionRESGR)
	{
		if (!descriptionRESGR.equals("..."))
		{
			this.descriptionRESGR = descriptionRESGR;
		}
	}

	public void setDisabledRooms(final int disabled_rooms)
	{
		this.disabled_rooms = disabled_rooms;
	}

	public void setDishes_type(final String dishes_type)
	{
		this.dishes_type = dishes_type;
	}

	public void setEatLate(final int eat_late)
	{
		this.eat_late = eat_late;
	}

	public void setEmail(final String email)
	{
		this.email = email;
	}

	public void setFacilities(final String facilities)
	{
		this.facilities = facilities;
	}

	/**
	 * A non-null value here takes precedence over setAddress in getAddress.
	 */
	public void setFormatedAddressLine(final String formated_address_line)
	{
		this.formated_address_line = formated_address_line;
	}

	/**
	 * A non-null value here takes precedence over setCity in getCity and therefore in
	 * getCityWithoutZipCode.
	 */
	public void setFormatedCityLine(final String formated_city_line)
	{
		this.formated_city_line = formated_city_line;
	}

	public void setGoodValueMenu(final int good_value_menu)
	{
		this.good_value_menu = good_value_menu;
	}

	public void setGroup(final int group)
	{
		this.group = group;
	}

	public void setHasPromo(final int has_promo)
	{
		this.has_promo = has_promo;
	}

	public void setInterestingWineList(final int interesting_wine_list)
	{
		this.interesting_wine_list = interesting_wine_list;
	}

	public void setLanguages(final String languages)
	{
		this.languages = languages;
	}

	public void setLatitude(final double latitude)
	{
		this.latitude = latitude;
	}

	public void setLocalPhone(final String local_phone)
	{
		this.local_phone = local_phone;
	}

	public void setLongitude(final double longitude)
	{
		this.longitude = longitude;
	}

	public void setCountry(final String country)
	{
		this.country = country;
	}

	public void setMainPhoto(final String main_photo)
	{
		this.main_photo = main_photo;
	}

	public void setMealPrice(final String meal_price)
	{
		this.meal_price = meal_price;
	}

	public void setMichelinGuideSelection(final int michelin_guide_selection)
	{
		this.michelin_guide_selection = michelin_guide_selection;
	}

	public void setMichelinStars(final int michelin_stars)
	{
		this.michelin_stars = michelin_stars;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public void setNbReviews(final int nb_reviews)
	{
		this.nb_reviews = nb_reviews;
	}

	public void setNoDog(final int no_dog)
	{
		this.no_dog = no_dog;
	}

	public void setOpeningTimes(final String opening_times)
	{
		this.opening_times = opening_times;
	}

	public void setOpeningTimesDetails(final String opening_times_details)
	{
		this.opening_times_details = opening_times_details;
	}

	public void setOriginal_surroundings(final String original_surroundings)
	{
		this.original_surroundings = original_surroundings;
	}

	public void setParking(final int parking)
	{
		this.parking = parking;
	}

	public void setPayment_mod(final String payment_mod)
	{
		this.payment_mod = payment_mod;
	}

	public void setPhone(final String phone)
	{
		this.phone = phone;
	}

	public void setPleasant(final int pleasant)
	{
		this.pleasant = pleasant;
	}

	public void setPoiId(final String poi_id)
	{
		this.poi_id = poi_id;
	}

	public void setPriceMaxGM21(final double price_max_gm21)
	{
		this.price_max_gm21 = price_max_gm21;
	}

	public void setPriceMinGM21(final double price_min_gm21)
	{
		this.price_min_gm21 = price_min_gm21;
	}

	public void setPrices(final String prices)
	{
		this.prices = prices;
	}

	public void setPrivateRoom(final int private_room)
	{
		this.private_room = private_room;
	}

	public void setProvider(final String provider)
	{
		this.provider = provider;
	}

	public void setProVisibility(final int pro_visibility)
	{
		this.pro_visibility = pro_visibility;
	}

	public void setRelevancy(final int relevancy)
	{
		this.relevancy = relevancy;
	}

	/**
	 * Same "..." rule and null behaviour as setDescriptionPRO.
	 */
	public void setSpecialite(final String specialite)
	{
		if (!specialite.equals("..."))
		{
			this.specialite = specialite;
		}
	}

	public void setText_menu(final String text_menu)
	{
		this.text_menu = text_menu;
	}

	public void setValet(final int valet)
	{
		this.valet = valet;
	}

	public void setVouchers(final String vouchers)
	{
		this.vouchers = vouchers;
	}

	public void setWeb(final String web)
	{
		this.web = web;
	}

	/**
	 * getCityWithoutZipCode searches the city for this value, so a null here makes that method
	 * throw.
	 */
	public void setZipCode(final String zipCode)
	{
		this.zipcode = zipCode;
	}

	public void setHasNews(final int has_news)
	{
		this.has_news = has_news;
	}

	public void setPdfMenu(final String pdf_menu)
	{
		this.pdf_menu = pdf_menu;
	}

	public String getResa_provider()
	{
		return resa_provider;
	}

	public void setResa_provider(final String resa_provider)
	{
		this.resa_provider = resa_provider;
	}

	public PackType getPackId()
	{
		return pack_id;
	}

	/**
	 * Passing null here makes a later writeToParcel throw at pack_id.name().
	 */
	public void setPackType(final PackType pack_id)
	{
		this.pack_id = pack_id;
	}

	public void setMillesime(final String millesime)
	{
		this.millesime = millesime;
	}

	public void setLogo_media(final String logo_media)
	{
		this.logo_media = logo_media;
	}

	public String getLogo_media()
	{
		return logo_media;
	}

	/**
	 * flags is not used. Both media forms are written, the list and the joined string, so the
	 * receiving side gets each of them without rebuilding anything.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		dest.writeString(poi_id);
		dest.writeInt(michelin_stars);
		dest.writeInt(bib_hotel);
		dest.writeInt(categories_full_ranges);
		dest.writeInt(affiliated_resa);
		dest.writeInt(good_value_menu);
		dest.writeInt(bib_gourmand);
		dest.writeInt(pleasant);
		dest.writeDouble(avg_rating);
		dest.writeString(resa_provider);
		dest.writeString(phone);
		dest.writeString(city);
		dest.writeString(formated_city_line);
		dest.writeString(text_menu);
		dest.writeString(descriptionPRO);
		dest.writeString(web);
		dest.writeString(address);
		dest.writeString(formated_address_line);
		dest.writeString(descriptionRESGR);
		dest.writeString(zipcode);
		dest.writeString(email);
		dest.writeString(name);
		dest.writeString(local_phone);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(country);
		dest.writeInt(private_room);
		dest.writeInt(parking);
		dest.writeString(closures);
		dest.writeInt(valet);
		dest.writeInt(no_dog);
		dest.writeInt(disabled_rooms);
		dest.writeString(meal_price);
		dest.writeString(cooking_type);
		dest.writeDouble(price_min_gm21);
		dest.writeDouble(price_max_gm21);
		dest.writeInt(eat_late);
		dest.writeString(opening_times_details);
		dest.writeString(opening_times);
		dest.writeInt(air_conditioning);
		dest.writeString(main_photo);
		dest.writeString(facilities);
		dest.writeInt(nb_reviews);
		dest.writeString(provider);
		dest.writeInt(banquets);
		dest.writeInt(group);
		dest.writeString(specialite);
		dest.writeString(prices);
		dest.writeInt(michelin_guide_selection);
		dest.writeInt(pro_visibility);
		// Each element is written through its own writeToParcel, which readList in readFromParcel
		// reverses.
		dest.writeList(largeMedias);
		dest.writeString(largeMediasString);
		dest.writeInt(has_promo);
		dest.writeString(vouchers);
		// The enum goes into the parcel as its constant name, the form PackType.valueOf reads
		// back.
		dest.writeString(pack_id.name());
		dest.writeString(languages);
		dest.writeString(access);
		dest.writeInt(interesting_wine_list);
		dest.writeString(chef_words);
		dest.writeString(chef);
		dest.writeString(chef_media);
		dest.writeInt(relevancy);
		dest.writeString(dishes_type);
		dest.writeString(original_surroundings);
		dest.writeString(payment_mod);
		dest.writeInt(has_news);
		dest.writeString(pdf_menu);
		dest.writeString(millesime);
		// These must stay the last writes to match the last reads in readFromParcel.
		dest.writeString(chain);
		dest.writeString(logo_media);

	}



	/**
	 * The list is created before readFromParcel runs because readList fills an existing list and
	 * does not create one.
	 */
	private MainRestaurantInfo(final Parcel in)
	{
		this.largeMedias = new ArrayList<RestaurantMedia>();
		readFromParcel(in);
	}

	/**
	 * Android finds this static CREATOR by reflection to rebuild instances from a Parcel; newArray
	 * supplies typed arrays of a given size.
	 */
	public static final Parcelable.Creator<MainRestaurantInfo>	CREATOR	= new Parcelable.Creator<MainRestaurantInfo>()
																		{
																			@Override
																			public MainRestaurantInfo createFromParcel(final Parcel in)
																			{
																				return new MainRestaurantInfo(in);
																			}

																			@Override
																			public MainRestaurantInfo[] newArray(final int size)
																			{
																				return new MainRestaurantInfo[size];
																			}
																		};

	/**
	 * One media entry with two encodings: a Parcel form, and a text form made by toString and read
	 * back by the String constructor, which is how the outer class stores media in
	 * largeMediasString.
	 */
	public static class RestaurantMedia implements Parcelable
	{
		private String		provider;
		private String		url;
		private String		pseudo;
		private String		copyright;
		private String		moderation_date;
		private int			media_representative;
		private boolean		isLogo;
		private boolean		isChef_media;
		/**
		 * toString and the String constructor both use this value, so they agree only while it
		 * stays unchanged. String.split reads it as a regex, and "%SEP%" contains no regex
		 * metacharacters, so it matches literally.
		 */
		public static String	SEPARATOR	= "%SEP%";

		public RestaurantMedia()
		{
		}

		/**
		 * Needs at least eight parts in toString order; fewer throws
		 * ArrayIndexOutOfBoundsException, and a non-numeric sixth part throws
		 * NumberFormatException. Boolean.valueOf yields true only for "true" in any letter case. A
		 * null field written by toString comes back as the text "null", so a null url turns into a
		 * non-empty "null". A value that itself contains the separator shifts the later parts.
		 */
		public RestaurantMedia(final String mediaToCreate)
		{
			String[] mediaElement = mediaToCreate.split(SEPARATOR);
			provider = mediaElement[0];
			url = mediaElement[1];
			pseudo = mediaElement[2];
			copyright = mediaElement[3];
			moderation_date = mediaElement[4];
			media_representative = Integer.valueOf(mediaElement[5]);
			isLogo = Boolean.valueOf(mediaElement[6]);
			isChef_media = Boolean.valueOf(mediaElement[7]);
		}

		public RestaurantMedia(final Parcel in)
		{
			readFromParcel(in);
		}

		public String getProvider()
		{
			return provider;
		}

		public void setProvider(final String provider)
		{
			this.provider = provider;
		}

		public String getUrl()
		{
			return url;
		}

		public void setUrl(final String url)
		{
			this.url = url;
		}

		public String getPseudo()
		{
			return pseudo;
		}

		public void setPseudo(final String pseudo)
		{
			this.pseudo = pseudo;
		}

		public String getCopyright()
		{
			return copyright;
		}

		public void setCopyright(final String copyright)
		{
			this.copyright = copyright;
		}

		public String getModerationDate()
		{
			return moderation_date;
		}

		public void setModerationDate(final String moderation_date)
		{
			this.moderation_date = moderation_date;
		}

		public void setMediaRepresentative(final int mediaRepresentative)
		{
			this.media_representative = mediaRepresentative;
		}

		public int getMediaRepresentative()
		{
			return media_representative;
		}

		public boolean isLogo()
		{
			return isLogo;
		}

		public void setIsLogo(final boolean isLogo)
		{
			this.isLogo = isLogo;
		}

		public boolean isChef_media()
		{
			return isChef_media;
		}

		public void setIsChef_media(final boolean isChef_media)
		{
			this.isChef_media = isChef_media;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		/**
		 * The booleans go out as 1 or 0 because readFromParcel turns them back by comparing with
		 * 1.
		 */
		@Override
		public void writeToParcel(final Parcel dest, final int flags)
		{
			dest.writeString(provider);
			dest.writeString(url);
			dest.writeString(pseudo);
			dest.writeString(copyright);
			dest.writeString(moderation_date);
			dest.writeInt(media_representative);
			dest.writeInt(isLogo ? 1 : 0);
			dest.writeInt(isChef_media ? 1 : 0);
		}

		/**
		 * Reads the eight values in the exact order writeToParcel writes them.
		 */
		protected void readFromParcel(final Parcel in)
		{
			provider = in.readString();
			url = in.readString();
			pseudo = in.readString();
			copyright = in.readString();
			moderation_date = in.readString();
			media_representative = in.readInt();
			isLogo = in.readInt() == 1;
			isChef_media = in.readInt() == 1;
		}

		public static final Parcelable.Creator<RestaurantMedia>	CREATOR	= new Parcelable.Creator<RestaurantMedia>()
																		{
																			@Override
																			public RestaurantMedia createFromParcel(final Parcel in)
																			{
																				return new RestaurantMedia(in);
																			}

																			@Override
																			public RestaurantMedia[] newArray(final int size)
																			{
																				return new RestaurantMedia[size];
																			}
																		};

		/**
		 * Joins the eight fields in the order the String constructor reads them, e.g.
		 * "p%SEP%u%SEP%a%SEP%c%SEP%d%SEP%1%SEP%true%SEP%false".
		 */
		@Override
		public String toString()
		{
			return provider + SEPARATOR + url + SEPARATOR + pseudo + SEPARATOR + copyright + SEPARATOR + moderation_date + SEPARATOR + media_representative + SEPARATOR + isLogo + SEPARATOR + isChef_media;
		}

	}
}
