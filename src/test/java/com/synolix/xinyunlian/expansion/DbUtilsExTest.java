package com.synolix.xinyunlian.expansion;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synolix.xinyunlian.been.db.SearchHistoryEntity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;

import com.synolix.xinyunlian.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's entities in DbUtilsEx's database, as the cart, the home lists and the search history use them. */
@RunWith(RobolectricTestRunner.class)
public class DbUtilsExTest {

    @Before
    public void freshDatabase() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void cartRowsSavedWithoutIdAreFoundByTheirColumns() throws Exception {
        DbUtils db = DbUtilsEx.getInstance(RuntimeEnvironment.getApplication());
        db.deleteAll(ShoppingCartEntity.class);
        assertTrue(db.findAll(ShoppingCartEntity.class).isEmpty());

        db.saveOrUpdateAll(Arrays.asList(TestSupport.cartRow(7, 2, 0), TestSupport.cartRow(8, 1, 2)));
        ShoppingCartEntity found = db.findFirst(Selector.from(ShoppingCartEntity.class).where("productId", "=", 7L));
        assertNotNull(found.getId());
        assertEquals(Integer.valueOf(2), found.getQuantity());
        assertNull(found.getPromotionAmount());

        // a found row keeps its id: saving it again updates, not adds
        found.setQuantity(5);
        db.saveOrUpdate(found);
        List<ShoppingCartEntity> available = db.findAll(Selector.from(ShoppingCartEntity.class).where("isPicked", "!=", "2"));
        assertEquals(1, available.size());
        assertEquals(Integer.valueOf(5), available.get(0).getQuantity());

        db.delete(found);
        assertEquals(1, db.findAll(ShoppingCartEntity.class).size());
    }

    @Test
    public void productsByNavAndDeleteByIdList() throws Exception {
        DbUtils db = DbUtilsEx.getInstance(RuntimeEnvironment.getApplication());
        for (long id = 1; id <= 3; id++) {
            TypeProductsBeanEntity product = new TypeProductsBeanEntity();
            product.setId(id);
            product.setNavId(id == 3 ? 1155L : 1311L);
            db.saveOrUpdate(product);
        }
        assertEquals(2, db.findAll(Selector.from(TypeProductsBeanEntity.class).where("navId", "=", 1311L)).size());
        db.delete(TypeProductsBeanEntity.class, WhereBuilder.b("id", "in", Arrays.asList(1L, 3L)));
        List<TypeProductsBeanEntity> left = db.findAll(TypeProductsBeanEntity.class);
        assertEquals(1, left.size());
        assertEquals(Long.valueOf(2), left.get(0).getId());

        SearchHistoryEntity history = new SearchHistoryEntity();
        history.setSearchHistory("牛奶");
        db.saveOrUpdate(history);
        db.delete(SearchHistoryEntity.class, WhereBuilder.b("searchHistory", "=", "牛奶"));
        assertEquals(0, db.count(SearchHistoryEntity.class));
    }
}
