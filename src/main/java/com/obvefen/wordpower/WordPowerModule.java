/*
 * Wires the application's interfaces to concrete classes for Guice, so an injector built from this
 * module can supply the kernel, context, database connections, DAOs, views, navigation, settings
 * and logging. Some keys chain through an intermediate type. Several share one interface and are
 * told apart by a @Named qualifier, and one generic cache type is keyed by its full type
 * arguments. Guice rejects a second binding of the same key when the injector is created, so each
 * type and name pair must appear only once.
 */
package com.obvefen.wordpower;

import com.norvazo.Kernel;
import com.norvazo.context.BaseApplicationContext;
import com.norvazo.dao.AbstractConnection;
import com.norvazo.utils.AndroidLog;
import com.norvazo.utils.Configuration;
import com.norvazo.utils.ConfigurationImpl;
import com.norvazo.utils.FSUtils;
import com.norvazo.utils.Settings;
import com.norvazo.utils.ViewUtils;
import com.norvazo.utils.ViewUtilsImpl;
import com.norvazo.utils.cache.CacheManager;
import com.norvazo.utils.cache.CacheManagerImpl;
import com.norvazo.view.navigation.NavigationManager;
import com.norvazo.view.navigation.implementations.AbstractNavigationManager;
import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;
import com.obvefen.wordpower.context.ApplicationContext;
import com.obvefen.wordpower.context.MainApplicationContext;
import com.obvefen.wordpower.dao.CategoryDAO;
import com.obvefen.wordpower.dao.CategoryDAOImpl;
import com.obvefen.wordpower.dao.WordBankDAO;
import com.obvefen.wordpower.dao.WordBankDAOImpl;
import com.obvefen.wordpower.dao.WordBankSQLiteConnection;
import com.obvefen.wordpower.dao.WordDAO;
import com.obvefen.wordpower.dao.WordDAOImpl;
import com.obvefen.wordpower.dao.WordsSQLiteConnection;
import com.obvefen.wordpower.data.Model;
import com.obvefen.wordpower.data.ModelImpl;
import com.obvefen.wordpower.data.Word;
import com.obvefen.wordpower.jscript.JavaScriptInterface;
import com.obvefen.wordpower.jscript.JavaScriptInterfaceImpl;
import com.obvefen.wordpower.utils.FSUtilsImpl;
import com.obvefen.wordpower.utils.SettingsImpl;
import com.obvefen.wordpower.view.AllCategoriesView;
import com.obvefen.wordpower.view.AllCategoriesViewImpl;
import com.obvefen.wordpower.view.CategoriesView;
import com.obvefen.wordpower.view.CategoriesViewImpl;
import com.obvefen.wordpower.view.DetailsView;
import com.obvefen.wordpower.view.DetailsViewImpl;
import com.obvefen.wordpower.view.FlashcardsView;
import com.obvefen.wordpower.view.FlashcardsViewImpl;
import com.obvefen.wordpower.view.InfoView;
import com.obvefen.wordpower.view.InfoViewImpl;
import com.obvefen.wordpower.view.SearchDetailsViewImpl;
import com.obvefen.wordpower.view.SearchView;
import com.obvefen.wordpower.view.SearchViewImpl;
import com.obvefen.wordpower.view.SearchViewModel;
import com.obvefen.wordpower.view.SearchViewModelImpl;
import com.obvefen.wordpower.view.SettingsView;
import com.obvefen.wordpower.view.SettingsViewImpl;
import com.obvefen.wordpower.view.StartPageView;
import com.obvefen.wordpower.view.StartPageViewImpl;
import com.obvefen.wordpower.view.WordBankDetailsViewImpl;
import com.obvefen.wordpower.view.WordBankFlashcardsViewImpl;
import com.obvefen.wordpower.view.WordBankView;
import com.obvefen.wordpower.view.WordBankViewImpl;
import com.obvefen.wordpower.view.WordsView;
import com.obvefen.wordpower.view.WordsViewImpl;
import com.obvefen.wordpower.view.navigation.NavigationCommandFactory;
import com.obvefen.wordpower.view.navigation.NavigationTransitionFactory;

import java.util.List;

import org.apache.commons.logging.Log;

public class WordPowerModule extends AbstractModule {

    /**
     * Guice runs this once while building the injector. Links are resolved by key rather than by
     * call order, so the bind calls can be reordered freely.
     */
    @Override
    protected void configure() {
        bind(Kernel.class).to(WordPowerKernel.class);
        // Linked bindings chain here: a request for BaseApplicationContext resolves through
        // ApplicationContext to MainApplicationContext.
        bind(BaseApplicationContext.class).to(ApplicationContext.class);
        bind(ApplicationContext.class).to(MainApplicationContext.class);
        bind(CategoriesView.class).to(CategoriesViewImpl.class);
        bind(Configuration.class).to(ConfigurationImpl.class);
        // Both connections use the AbstractConnection type, so an injection point must carry
        // @Named("words") or @Named("wordBank") to pick one. A plain AbstractConnection has no
        // binding in this module.
        bind(AbstractConnection.class).annotatedWith(Names.named("words")).to(WordsSQLiteConnection.class);
        bind(AbstractConnection.class).annotatedWith(Names.named("wordBank")).to(WordBankSQLiteConnection.class);
        bind(Model.class).to(ModelImpl.class);
        bind(CategoryDAO.class).to(CategoryDAOImpl.class);
        bind(FSUtils.class).to(FSUtilsImpl.class);
        // This is a two-step link: the library NavigationManager, which is imported, goes to
        // AbstractNavigationManager, and that is then bound to this app's own NavigationManager.
        // The app class needs its full name because it shares the simple name.
        bind(NavigationManager.class).to(AbstractNavigationManager.class);
        bind(AbstractNavigationManager.class).to(com.obvefen.wordpower.view.navigation.NavigationManager.class);
        bind(WordDAO.class).to(WordDAOImpl.class);
        bind(WordsView.class).to(WordsViewImpl.class);
        // Here the library factory is written with its full name because the import refers to the
        // app's like-named factory.
        bind(com.norvazo.view.navigation.NavigationCommandFactory.class).to(NavigationCommandFactory.class);
        // The anonymous TypeLiteral subclasses keep the generic arguments, so this answers only
        // requests for CacheManager<Long, List<Word>>, not a raw CacheManager or other type
        // arguments.
        bind(new TypeLiteral<CacheManager<Long, List<Word>>>(){}).to(new TypeLiteral<CacheManagerImpl<Long, List<Word>>>(){});
        bind(AllCategoriesView.class).to(AllCategoriesViewImpl.class);
        // There are three DetailsView implementations, and the qualifier name chooses the words,
        // word bank or search variant.
        bind(DetailsView.class).annotatedWith(Names.named("wordsDetailsView")).to(DetailsViewImpl.class);
        bind(DetailsView.class).annotatedWith(Names.named("wordBankDetailsView")).to(WordBankDetailsViewImpl.class);
        bind(DetailsView.class).annotatedWith(Names.named("searchDetailsView")).to(SearchDetailsViewImpl.class);
        bind(Log.class).to(AndroidLog.class);
        // Every injection of a String qualified @Named("android.log.tag") receives this same
        // constant.
        bind(String.class).annotatedWith(Names.named("android.log.tag")).toInstance("wordpower");
        bind(ViewUtils.class).to(ViewUtilsImpl.class);
        bind(InfoView.class).to(InfoViewImpl.class);
        bind(com.norvazo.view.navigation.NavigationTransitionFactory.class).to(NavigationTransitionFactory.class);
        bind(SearchViewModel.class).to(SearchViewModelImpl.class);
        bind(SearchView.class).to(SearchViewImpl.class);
        // Logic and Kernel both link to WordPowerKernel. Whether they share one instance depends
        // on that class's scope, which this module does not set.
        bind(Logic.class).to(WordPowerKernel.class);
        bind(WordBankDAO.class).to(WordBankDAOImpl.class);
        bind(WordBankView.class).to(WordBankViewImpl.class);
        // There are two FlashcardsView implementations, told apart by the words and word bank
        // qualifier names.
        bind(FlashcardsView.class).annotatedWith(Names.named("wordsFlashcardsView")).to(FlashcardsViewImpl.class);
        bind(FlashcardsView.class).annotatedWith(Names.named("wordBankFlashcardsView")).to(WordBankFlashcardsViewImpl.class);
        bind(Settings.class).to(SettingsImpl.class);
        bind(SettingsView.class).to(SettingsViewImpl.class);
        bind(JavaScriptInterface.class).to(JavaScriptInterfaceImpl.class);
        bind(StartPageView.class).to(StartPageViewImpl.class);
    }
}
